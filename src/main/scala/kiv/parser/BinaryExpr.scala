/*
 * Two-operand PreExpr node whose location, set when the trait initialises, spans from fma1 to
 * fma2.
 */
package kiv.parser

import kiv.expr.Expr
import kiv.mvmatch.PatExpr
    
trait BinaryExpr extends PreExpr {
  val fma1: PreExpr;
  val fma2: PreExpr;

  def expr_constr: (Expr,Expr) => Expr
  def patexpr_constr: (PatExpr,PatExpr) =>PatExpr
  location = Location.OptLocation(fma1.location) ++ fma2.location
}
