/*
 * Declares the step and block queries that every PExpr must answer.
 */
package kiv.tl

import kiv.expr._

trait HasstepsPExpr { self: PExpr =>
  def prog_blocksp: Boolbot
  def prog_stepsp: Boolbot
  def prog_non_step_lastexc_exprs: List[Expr]
}
