/*
 * Step and block queries on a PAp, delegated to its first argument that is not an expression.
 */
package kiv.tl

import kiv.expr._

trait HasstepsPAp { self: PAp =>
  import threevalues._
    
  /**
   * Only the first such argument is consulted, and the early return skips the rest; with none, the
   * answer is falsebot.
   */
  def prog_blocksp: Boolbot = {for (pe <- papexprs if !pe.exprp) return pe.prog_blocksp; falsebot}
  def prog_stepsp: Boolbot = {for (pe <- papexprs if !pe.exprp) return pe.prog_stepsp; falsebot}
  
  def prog_non_step_lastexc_exprs: List[Expr] = {
    for (pe <- papexprs if !pe.exprp) return  pe.prog_non_step_lastexc_exprs
    Nil
  }

}
