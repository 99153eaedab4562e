/*
 * PreExpr with a single operand; its constructors map the converted fma to an Expr or PatExpr.
 */
package kiv.parser

import kiv.expr.Expr
import kiv.mvmatch.PatExpr
    
trait UnaryExpr extends PreExpr {
  val fma : PreExpr;

  def expr_constr : Expr=>Expr
  def patexpr_constr : PatExpr => PatExpr
}
