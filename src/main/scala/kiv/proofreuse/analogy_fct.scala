/*
 * Assembles a default Analogy holding one Multiclass, made of a single empty path list and a
 * Varspace flagged free with no path and an empty Uipnset.
 */
package kiv.proofreuse

object analogy_fct {
  def union_new(): Uipnset = Uipnset(List())
  def unioncp_new() = union_new()
  def vspace_new_vfree() : Varspace= Varspace(true, List(), unioncp_new());
  def vpath_default():List[Pathvarel] = List()
  def mclass_default(): Multiclass= Multiclass(List(vpath_default()), vspace_new_vfree());
  def angy_default() : Analogy = Analogy(List(mclass_default()));

  val analogy_dummy = angy_default()
}
