/*
 * Substitutes metavariables in a formal parameter list. Each of the value, var and out lists is
 * prepared once into its own function, and the returned closure applies all three to a given
 * substitution.
 */
package kiv.mvmatch//Dateipfad relativ zur Wurzel der Scala-Sourcen

import kiv.prog.Fpl

trait CompApplySubstFpl { this:Fpl =>
  def comp_apply_mvsubst:List[Mvmatch] => Fpl = {
    val subst_f_fvalueparams = compapplysubst.comp_apply_mvsubst_exprlist(xfvalueparams)
    val subst_f_fvarparams = compapplysubst.comp_apply_mvsubst_exprlist(xfvarparams)
    val subst_f_foutparams = compapplysubst.comp_apply_mvsubst_exprlist(foutparams)
    (subst:List[Mvmatch]) => {
      val new_fvalueparams:List[kiv.expr.Expr] = subst_f_fvalueparams(subst)
      val new_fvarparams:List[kiv.expr.Expr] = subst_f_fvarparams(subst)
      val new_foutparams:List[kiv.expr.Expr] = subst_f_foutparams(subst)
      // When no list object changed, this is returned so unchanged terms stay shared.
      if((xfvalueparams eq new_fvalueparams) && (xfvarparams eq new_fvarparams) && (foutparams eq new_foutparams)) {
        this
      } else {
        // Each substituted element is cast back to Xov, so an element that substitution turned
        // into any other kind of expression throws ClassCastException here.
        Fpl(new_fvalueparams.map(_.asInstanceOf[kiv.expr.Xov]), new_fvarparams.map(_.asInstanceOf[kiv.expr.Xov]),
          new_foutparams.map(_.asInstanceOf[kiv.expr.Xov]))
      }
    }
  }
}
