/*
 * Helpers that apply one substitution to every element of a list, keeping the order; the
 * expression form calls each PatExpr's own apply_patmatch.
 */
package kiv.mvmatch

import kiv.expr.Expr

object applypatmatch {

  def apply_patmatch_list[A, B](li : List[A], subst : List[PatMatch], apply_subst_fun : (A, List[PatMatch]) => B) : List[B] =
    li.map (x => apply_subst_fun(x, subst))

  def apply_patmatch_exprlist(li : List[PatExpr], subst : List[PatMatch]) : List[Expr] = 
    apply_patmatch_list[PatExpr, Expr](li, subst, (x,s) => x.apply_patmatch(s))

}
