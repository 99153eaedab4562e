/*
 * Wraps a nullary function term; @@ builds a deferred capply0 call.
 */
package kiv.newrewrite

import kiv.expr.Expr

case class F0(fun: C[()=>Expr]) {
  def @@() = capply0(fun)
}
