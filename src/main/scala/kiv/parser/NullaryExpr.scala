/*
 * PreExpr with no operands that yields a fixed Expr or PatExpr directly.
 */
package kiv.parser

import kiv.expr.Expr
import kiv.mvmatch.PatExpr
    
trait NullaryExpr extends PreExpr {
  def expr_constr: Expr
  def patexpr_constr: PatExpr

}
