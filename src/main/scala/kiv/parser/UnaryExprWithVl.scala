/*
 * Like UnaryExpr but also carries vl, which is converted to List[Xov] or PatVl and passed before
 * fma.
 */
package kiv.parser

import kiv.expr.Expr
import kiv.mvmatch.{PatExpr, PatVl}
import kiv.expr.Xov
    
trait UnaryExprWithVl extends PreExpr {
  val vl: PreVl;
  val fma: PreExpr;

  def expr_constr: (List[Xov], Expr) => Expr
  def patexpr_constr: (PatVl, PatExpr) =>PatExpr
}
