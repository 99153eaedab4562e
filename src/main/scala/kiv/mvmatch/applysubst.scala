package kiv.mvmatch

import kiv.expr.Expr

/**
 * Applying a metavariable substitution to lists. A list whose elements all come back as the very
 * same objects is returned itself, so callers can test for change with eq.
 */
object applysubst {

  def apply_mvsubst_list[A <: AnyRef, B](li: List[A], subst: B, apply_subst_fun: (A, B) => A): List[A] = {
    val sli = li.map(x => apply_subst_fun(x, subst))
    if (sli.corresponds(li)(_ eq _)) li else sli
  }

  def apply_mvsubst_exprlist(li: List[Expr], subst: List[Mvmatch]): List[Expr] =
    apply_mvsubst_list(li, subst, (x: Expr, s: List[Mvmatch]) => x.apply_mvsubst(s))

  def comp_apply_mvsubst_list[A, B](li: List[A], compile_apply_subst_fun: A => (B => A)): B => List[A] =
    compapplysubst.comp_apply_mvsubst_list(li, compile_apply_subst_fun)

  def comp_apply_mvsubst_exprlist(li: List[Expr]): List[Mvmatch] => List[Expr] =
    compapplysubst.comp_apply_mvsubst_exprlist(li)
}
