/*
 * Auxiliary operation type with an invariants flag but no invariant names.
 */
package kiv.prog

case class AuxiliaryOperation1(withInvariants:Boolean) extends AuxiliaryOperation0 {
  def invariantNames: List[String] = Nil
}
