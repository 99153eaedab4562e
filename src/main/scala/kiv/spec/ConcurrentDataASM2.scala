package kiv.spec

import kiv.dataasm.{ASMOwnedBy1, ExprOwnedBy, InvariantExpression}
import kiv.expr.{Expr, NamedExpr}
import kiv.signature.globalsig

/**
 * A concurrent data ASM. Besides invariants and guarantee it has the idle predicate (explicit and
 * established), the deadlock freedom predicate, the guards of its atomic operations, the owner
 * sort with the ownership fields and hierarchies, and the invariant expressions.
 */
case class ConcurrentDataASM2(override val isFinal: Boolean,
                              override val invariants: List[NamedExpr],
                              override val establishedInvariants: List[NamedExpr],
                              override val explicitGuarantee: Expr,
                              override val establishedGuarantee: Expr,
                              override val idle: Expr,
                              override val establishedIdle: Expr,
                              override val deadlockfreedom: Expr,
                              override val atomicguards: List[Expr],
                              override val owner: Option[kiv.dataasm.OwnerSort],
                              override val ownershipfields: List[kiv.dataasm.OwnershipField],
                              override val exprownershiphierarchy: List[ExprOwnedBy],
                              override val establishedexprownershiphierarchy: List[ExprOwnedBy],
                              override val asmownershiphierarchy: List[ASMOwnedBy1],
                              override val invariantexpressions: List[InvariantExpression],
                              override val establishedInvariantExpressions: List[InvariantExpression]) extends DataASMType {
  /** false only if no invariants, guarantee or ownership constraints are added */
  override def strengthens: Boolean =
    !(invariants.isEmpty && explicitGuarantee == globalsig.true_op &&
      ownershipfields.isEmpty && exprownershiphierarchy.isEmpty &&
      asmownershiphierarchy.isEmpty && invariantexpressions.isEmpty)
}

/**
 * A concurrent data ASM as the parser and the reduction build it: without an established idle
 * predicate and without a deadlock freedom predicate of its own (both true).
 */
object ConcurrentDataASM {
  def apply(isFinal: Boolean, invariants: List[NamedExpr], establishedInvariants: List[NamedExpr],
            explicitGuarantee: Expr, establishedGuarantee: Expr, idle: Expr, atomicguards: List[Expr],
            owner: Option[kiv.dataasm.OwnerSort], ownershipfields: List[kiv.dataasm.OwnershipField],
            exprownershiphierarchy: List[ExprOwnedBy], establishedexprownershiphierarchy: List[ExprOwnedBy],
            asmownershiphierarchy: List[ASMOwnedBy1], invariantexpressions: List[InvariantExpression],
            establishedInvariantExpressions: List[InvariantExpression]): ConcurrentDataASM2 =
    ConcurrentDataASM2(isFinal, invariants, establishedInvariants, explicitGuarantee, establishedGuarantee,
      idle, globalsig.true_op, globalsig.true_op, atomicguards, owner, ownershipfields,
      exprownershiphierarchy, establishedexprownershiphierarchy, asmownershiphierarchy,
      invariantexpressions, establishedInvariantExpressions)
}
