/*
 * Evaluates every argument first, then the function term, then applies it.
 */
package kiv.newrewrite;

import kiv.expr.Expr

case class capply(fun: C[List[Any]=>Expr], args: List[C[Any]]) extends C[Expr] {
  override def eval = {val vals = args.map(_.eval); fun.eval(vals)}
}
