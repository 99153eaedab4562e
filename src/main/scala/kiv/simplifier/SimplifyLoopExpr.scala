/*
 * Substitutes equations into a formula, and replaces variables with a fallback. Each insert method
 * folds the list of equations over self. For each equation it lets the equation pick its variable
 * side and substitutes the other side. The result is null when nothing changed or when the result
 * has more leading assignments than self, so callers read null as no progress.
 * replace_or_no_replace returns self when replace throws anything other than Failure.
 */
package kiv.simplifier

import kiv.basic._
import kiv.expr._
import kiv.expr.FormulaPattern._

trait SimplifyLoopExpr { self : Expr =>

  def insert_eq_var_fma(eqlist: List[Expr]): Expr =
    {
      val phi0 = eqlist.foldLeft(self: Expr)
      {case (phi, equ) =>
        val x_tau_res = equ.select_var_term_easy(Closed)
        if (x_tau_res == 0) phi
        else {
          // Code 0 means no usable variable and 1 or 2 names the side holding it. For 3 or 4 the
          // variable is taken from that side's fma and bound to the negation of the other side.
          val (x, tau) = (x_tau_res: @unchecked) match {
            case 1 => (equ.term1, equ.term2)
            case 2 => (equ.term2, equ.term1)
            case 3 => (equ.term1.fma, Neg(equ.term2))
            case 4 => (equ.term2.fma, Neg(equ.term1))
            case _ => throw Brancherror
          }
          phi.special_subst_hh(List(x.asInstanceOf[Xov]), List(tau), false, true)
        }
      }
      if (self == phi0) null
      else if (exprfuns.count_leading_asgs(phi0) > exprfuns.count_leading_asgs(self)) null else phi0
    }

  def insert_eq_fma(eqlist: List[Expr]): Expr =
    {
      val phi0 = eqlist.foldLeft(self: Expr)
      {case (phi, equ) =>
        val x_tau_res = equ.select_var_term(globalsimpopts.simp_simpstuff.selvt)
        if (x_tau_res == 0) phi
        else {
          val (x, tau) = if(x_tau_res == 1) (equ.term1, equ.term2) else (equ.term2, equ.term1)
          if (x.xovp) {
            phi.special_subst_hh(List(x.asInstanceOf[Xov]), List(tau), false, true) }
          else phi.subst_trm(x, tau)
        }
      }
      if (self == phi0) null
      else if (exprfuns.count_leading_asgs(phi0) > exprfuns.count_leading_asgs(self)) null else phi0
    }

  def replace_or_no_replace(varlist : List[Xov],termlist : List[Xov]) : Expr = {

    val res : Option[Expr] = try { Some(self.replace(varlist,termlist,false)) }
    catch { case Failure => throw Failure
      case _ : Throwable => None }
    if(res.isEmpty) self else res.get
  }
}
