/*
 * Holds the invariants and guarantees of a sequential data ASM and reports itself as not
 * concurrent.
 */
package kiv.spec

import kiv.expr.{Expr, NamedExpr}
import kiv.signature.globalsig._

case class SequentialDataASM5(override val invariants: List[NamedExpr], override val establishedInvariants: List[NamedExpr], override val explicitGuarantee: Expr, override val establishedGuarantee: Expr) extends DataASMType {
  /**
   * False only with no invariants and an explicit guarantee equal to true_op.
   */
  override def strengthens: Boolean = !(invariants.isEmpty && explicitGuarantee == true_op)
  override def isConcurrent: Boolean = false
}
