/*
 * Shared list helpers for pattern compilation: each compiles every element once and returns a
 * closure that applies the compiled element functions to one substitution, keeping list order.
 */
package kiv.mvmatch

import kiv.expr.Expr


object compapplypatmatch {

  // compiles every element once; the result applies all compiled functions to a substitution
  def comp_apply_patmatch_list[A,B](li: List[A], compile_apply_subst_fun: A => (List[PatMatch] => B)): List[PatMatch] => List[B] = {
    // Compilation happens here, once per element; an empty input gives a closure that always
    // returns an empty list.
    val subst_funs = li.map(compile_apply_subst_fun)
    def t(subst: List[PatMatch]): List[B] =
      subst_funs.map((su_f: List[PatMatch] => B) => su_f(subst))
    t
  }

  /**
   * Special case of comp_apply_patmatch_list for expression patterns, with the compile function
   * fixed to comp_apply_patmatch.
   */
  def comp_apply_patmatch_exprlist(li: List[PatExpr]): List[PatMatch] => List[Expr] = {
    val subst_funs = li.map((x:PatExpr) => x.comp_apply_patmatch)
    def t(subst: List[PatMatch]): List[Expr] =
      subst_funs.map((su_f: List[PatMatch] => Expr) => su_f(subst))
    t
  }

}
