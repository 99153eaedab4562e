/*
 * Declares replacement, assigned-variable and variable queries on Qvtexpression values, but every
 * one of them throws a Usererror naming itself instead of returning a result.
 */
package kiv.qvt

import kiv.basic.Usererror
import kiv.expr.Expr

object qvtpredef {

  def qvtrepl_exp(e: Qvtexpression, oldvars: List[Expr], newvars: List[Expr]) : Qvtexpression = {
    throw new Usererror(List("qvtrepl_exp not implemented"))
  }

  def asgvars_qvtexpr(e: Qvtexpression) : List[Expr] = {
    throw new Usererror(List("asgvars_qvtexpr not implemented"))
  }

  def variables_qvtexpr(e: Qvtexpression) : List[Expr] = {
    throw new Usererror(List("variables_qvtexpr not implemented"))
  }

}
