/*
 * Declares the metavariable conversions that each PExpr kind implements, keyed by pairs of Xov and
 * Termmv.
 */
package kiv.expr

import kiv.mvmatch.{PatPExpr, PatProg}

trait VariablesPExpr {self:PExpr =>

  def mvtize_h_pexpr (ali : List[(Xov,Termmv)]) : PatPExpr

  def mvtize_tlprog_h (ali : List[(Xov,Termmv)]) : PatProg
}
