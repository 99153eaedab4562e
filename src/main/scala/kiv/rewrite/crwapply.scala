/*
 * Evaluates all argument nodes, then calls sym's code with the current sequent bound on cstrseq.
 */
package kiv.rewrite

import kiv.expr.Expr

case class crwapply(sym:Rwop,args: List[C[Expr]]) extends C[Expr] { 
  def eval = sym.code(cstrseq.eval,args map (_.eval)); 
}
