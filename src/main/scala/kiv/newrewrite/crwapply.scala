/*
 * Calls the operator's newcode with the current cexpenv value and evaluated arguments.
 */
package kiv.newrewrite;

import kiv.expr.Expr
import kiv.rewrite.Rwop

case class crwapply(sym: Rwop, args: List[C[Expr]]) extends C[Expr] {
  override def eval = sym.newcode(cexpenv.eval, args.map(_.eval))
}
