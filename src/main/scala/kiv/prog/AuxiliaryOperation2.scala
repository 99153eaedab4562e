/*
 * Auxiliary operation type that carries both the invariants flag and invariant names.
 */
package kiv.prog

case class AuxiliaryOperation2(withInvariants: Boolean, invariantNames : List[String]) extends AuxiliaryOperation0
