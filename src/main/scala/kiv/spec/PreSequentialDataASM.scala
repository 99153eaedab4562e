/*
 * The PreDataASMType case that carries nothing but a list of invariant theorems.
 */
package kiv.spec

case class PreSequentialDataASM(invariants: List[Theorem]) extends PreDataASMType
