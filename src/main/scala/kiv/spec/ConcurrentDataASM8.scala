/*
 * Holds the parts of a concurrent data ASM specification as the members of DataASMType, and
 * decides through strengthens whether the specification adds any constraint of its own.
 */
package kiv.spec

import kiv.expr.{Expr, NamedExpr}
import kiv.signature.globalsig._
import kiv.spec.dataasm.{ASMOwnedBy, InvariantExpression, ExprOwnedBy, OwnershipField, OwnerSort}

case class ConcurrentDataASM8(override val isFinal: Boolean, override val invariants : List[NamedExpr], override val establishedInvariants: List[NamedExpr],
                              override val explicitGuarantee: Expr, override val establishedGuarantee: Expr, override val idle: Expr, override val atomicguards: List[Expr],
                              override val owner: Option[kiv.dataasm.OwnerSort], override val ownershipfields: List[kiv.dataasm.OwnershipField],
                              override val exprownershiphierarchy: List[ExprOwnedBy], override val asmownershiphierarchy: List[ASMOwnedBy],
                              override val invariantexpressions: List[InvariantExpression]) extends DataASMType {
  /**
   * False only when there are no invariants, ownership fields, hierarchy entries or invariant
   * expressions and explicitGuarantee is exactly true_op; established parts, idle, atomic guards
   * and owner are ignored, so one ownership field alone gives true.
   */
  override def strengthens: Boolean = !(invariants.isEmpty && explicitGuarantee == true_op && ownershipfields.isEmpty
    && exprownershiphierarchy.isEmpty && asmownershiphierarchy.isEmpty && invariantexpressions.isEmpty)
}
