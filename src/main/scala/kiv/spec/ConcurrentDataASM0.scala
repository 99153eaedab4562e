/*
 * Holds the settings of a concurrent data ASM as an immutable case class that implements
 * DataASMType, and computes one derived flag, strengthens, which tells whether those settings add
 * constraints. All other members come straight from the constructor.
 */
package kiv.spec

import kiv.dataasm.{ExprOwnedBy, OwnershipField, ASMOwnedBy1, InvariantExpression, OwnerSort, CustomConcurrentCall}
import kiv.expr.{NamedExpr, Expr}
import kiv.signature.globalsig

/**
 * Every parameter overrides a member of DataASMType, so a new field here needs a matching member
 * there.
 */
case class ConcurrentDataASM0(override val isFinal: Boolean,
                              override val invariants: List[NamedExpr],
                              override val establishedInvariants: List[NamedExpr],
                              override val explicitGuarantee: Expr,
                              override val establishedGuarantee: Expr,
                              override val idle: Expr, override val atomicguards: List[Expr],
                              override val owner: Option[kiv.dataasm.OwnerSort],
                              override val ownershipfields: List[kiv.dataasm.OwnershipField],
                              override val exprownershiphierarchy: List[ExprOwnedBy],
                              override val establishedexprownershiphierarchy: List[ExprOwnedBy],
                              override val asmownershiphierarchy: List[ASMOwnedBy1],
                              override val invariantexpressions: List[InvariantExpression],
                              override val establishedInvariantExpressions: List[InvariantExpression],
                              override val customconcurrentcalls : List[CustomConcurrentCall]) extends DataASMType { 
  // false only if no invariants, guarantee or ownership constraints are added
  override def strengthens: Boolean =
    // The guarantee counts as absent when it equals globalsig.true_op, so a value with only an
    // owner sort and custom concurrent calls gives false. The established fields, idle and
    // atomicguards are not checked.
    !(invariants.isEmpty && explicitGuarantee == globalsig.true_op && 
      ownershipfields.isEmpty && exprownershiphierarchy.isEmpty
      && asmownershiphierarchy.isEmpty && invariantexpressions.isEmpty)
}
