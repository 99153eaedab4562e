/*
 * Applies an Mvmatch substitution to both lists of a Substlist, variables through
 * comp_apply_mvsubst_var and terms through the expression-list helper, returning this when neither
 * list changes.
 */
package kiv.mvmatch

import kiv.instantiation._
import kiv.expr._

trait ApplySubstRuleargsModspecSubstlist {
  self: Substlist =>

  def apply_mvsubst(subst : List[Mvmatch]) : Substlist = {
    val new_suvarlist = applysubst.apply_mvsubst_list(suvarlist, subst, {(x : Xov, su : List[Mvmatch]) => x.comp_apply_mvsubst_var(su)} : ((Xov, List[Mvmatch]) => Xov))
    val new_sutermlist = applysubst.apply_mvsubst_exprlist(sutermlist, subst)
    if (  (suvarlist eq new_suvarlist)  &&  (sutermlist eq new_sutermlist) )     this
    else     Substlist(new_suvarlist, new_sutermlist)
  }

}
