/*
 * Auxiliary operation type with invariants switched off and no invariant names.
 */
package kiv.prog

case object AuxiliaryOperation extends AuxiliaryOperation0 {
  def withInvariants: Boolean = false
  def invariantNames: List[String] = Nil
  def AuxiliaryOperation = this
}
