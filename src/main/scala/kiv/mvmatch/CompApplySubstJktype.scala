/*
 * Prepares substitution over a Jktype's expression once, returning a function that rebuilds it
 * only on change.
 */
package kiv.mvmatch

import kiv.java.Jktype
import kiv.java.JavaConstrs.mkjktype

trait CompApplySubstJktype { self : Jktype =>

  def comp_apply_mvsubst : List[Mvmatch] => Jktype = {
    val subst_f_expr = expr.comp_apply_mvsubst
    (subst:List[Mvmatch]) => {
     val new_expr = subst_f_expr(subst)
     if (expr eq new_expr) self
     else mkjktype(new_expr, string)
     }
  }
}
