/*
 * Evaluates arg1, then arg2, then the function term, and applies it.
 */
package kiv.newrewrite;

import kiv.expr.Expr

case class capply2[T,S](fun: C[(T,S)=>Expr], arg1: C[T], arg2: C[S]) extends C[Expr] {
  override def eval = {val val1 = arg1.eval; val val2 = arg2.eval; fun.eval(val1, val2) }
}
