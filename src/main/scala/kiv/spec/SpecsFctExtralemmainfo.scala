/*
 * Decides whether extra lemma information marks a lemma for a simplifier use named by str, such as
 * simp, localsimp or elim. The main test dispatches on how the information is stored, and older
 * flag-based forms fall through to the obsolete-versions check.
 */
package kiv.spec

import kiv.lemmabase._

trait SpecsFctExtralemmainfo { self: Extralemmainfo =>
  /**
   * A plain simp lemma matches only simp; the other flag-based forms match each string by its own
   * flag.
   */
  def is_simpstuff_linfo_gen_obsolete_versions(str: String, name: String): Boolean =
    if (noextralemmainfop) false
    else if (simplemmap) str == "simp"
    else if (bothsimplemmap) str == "simp" && issimplemmap || str == "localsimp" && localsimpp
    else if (simpelimlemmap)
      str == "simp" && issimplemmap || str == "localsimp" && localsimpp || str == "elim" && elimlemmap
    else false

  def is_simpstuff_linfo_gen(str: String, name: String): Boolean =
    if (extralinfolistp) theextralinfolist.contains(str)
    else if (extralemmainfosp)
      // A collection matches when any nested entry matches, checked recursively.
      theextralemmainfos.exists(xli => xli.is_simpstuff_linfo_gen(str, name))
    else if (extralinfohistp) false
    else if (noextralemmainfop) false
    else is_simpstuff_linfo_gen_obsolete_versions(str, name)
}
