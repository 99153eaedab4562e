/*
 * Evaluates the function term and calls it with no arguments.
 */
package kiv.newrewrite;

import kiv.expr.Expr

case class capply0(fun: C[()=>Expr]) extends C[Expr] {
  override def eval = fun.eval()
}
