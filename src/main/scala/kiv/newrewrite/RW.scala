/*
 * Holds a rewrite operator; @@ builds a crwapply term from argument terms.
 */
package kiv.newrewrite

import kiv.expr.Expr
import kiv.rewrite.Rwop

case class RW(sym: Rwop) {
  def @@(args: List[C[Expr]]): C[Expr] = crwapply(sym, args)
}
