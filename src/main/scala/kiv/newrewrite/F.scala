/*
 * Wraps a list-function term; @@ builds a deferred capply call.
 */
package kiv.newrewrite

import kiv.expr.Expr

case class F(fun: C[List[Any]=>Expr]) {
  def @@(args: List[C[Any]]) = capply(fun, args)
}
