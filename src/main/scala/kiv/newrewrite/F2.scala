/*
 * Wraps a two-argument function term; @@ builds a deferred capply2 call.
 */
package kiv.newrewrite

import kiv.expr.Expr

case class F2(fun: C[(Any,Any)=>Expr]) {
  def @@(arg1: C[Any], arg2: C[Any]) = capply2(fun, arg1, arg2)
}
