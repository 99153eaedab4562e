package kiv.mvmatch

import kiv.instantiation._
import kiv.expr._

trait ApplySubstRuleargsModspecSubstlist {
  self: Substlist =>

  /**
   * Variables and terms are substituted separately; a new Substlist is built only if either list
   * object changed.
   */
  def apply_mvsubst(subst : List[Mvmatch]) : Substlist = {
    val new_suvarlist = applysubst.apply_mvsubst_list(xsuvarlist, subst, {(x : Expr, su : List[Mvmatch]) => x.apply_mvsubst(su)} : ((Expr, List[Mvmatch]) => Expr))
    val new_sutermlist = applysubst.apply_mvsubst_exprlist(sutermlist, subst)
    if (  (xsuvarlist eq new_suvarlist)  &&  (sutermlist eq new_sutermlist) )     this
    else     Substlist(new_suvarlist, new_sutermlist)
  }

}
