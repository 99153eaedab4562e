/*
 * Applies an Mvmatch substitution to the Ctxtarg variants. It rewrites only their formula,
 * expression-list and nested Ruleargs parts and keeps paths, flags and positions. Each branch
 * returns this when every rewritten part is reference-identical to the old one, so unchanged
 * arguments stay shared.
 */
package kiv.mvmatch

import kiv.command._
import kiv.rule._
import kiv.expr._

trait ApplySubstRuleargsModspecCtxtarg {
  self: Ctxtarg =>

  def apply_mvsubst(subst : List[Mvmatch]) : Ctxtarg = this match {
    // Ctxtbasicarg and Ctxtmultarg are returned as they are, without looking inside.
    case c : Ctxtbasicarg => this
    case Ctxttoparg(cargtype_path : List[Int], cargtype_shiftp : Boolean, cargtype_fpos : Fmapos, cargtype_topfma : Expr) => {
      val new_cargtype_topfma = cargtype_topfma apply_mvsubst subst
      if (  cargtype_topfma eq new_cargtype_topfma )      this
      else   Ctxttoparg(cargtype_path, cargtype_shiftp, cargtype_fpos, new_cargtype_topfma)
    }
    case Ctxtxprarg(cargtype_path : List[Int], cargtype_shiftp : Boolean, cargtype_fpos : Fmapos, cargtype_topfma : Expr, cargtype_xprs : List[(Expr, List[Int])]) => {
      val new_cargtype_topfma = cargtype_topfma apply_mvsubst subst
      // Only the Expr of each (Expr, List[Int]) pair is rewritten; the int path beside it is kept.
      val new_cargtype_xprs = applysubst.apply_mvsubst_list(cargtype_xprs, subst,
        {(x : (Expr, List[Int]), su : List[Mvmatch]) => (x._1.apply_mvsubst(su), x._2) } : (((Expr, List[Int]), List[Mvmatch]) => (Expr, List[Int])))
      if ((  cargtype_topfma eq new_cargtype_topfma ) && ( cargtype_xprs eq new_cargtype_xprs ))      this
      else   Ctxtxprarg(cargtype_path, cargtype_shiftp, cargtype_fpos, new_cargtype_topfma, new_cargtype_xprs)
    }
    case c : Ctxtmultarg => this
    case Ctxtrulearg(cargtype_rulearg : Ruleargs) => {
      val new_cargtype_rulearg = cargtype_rulearg apply_mvsubst subst
      if (  cargtype_rulearg eq new_cargtype_rulearg )      this
      else   Ctxtrulearg(new_cargtype_rulearg)
    }
  }

}
