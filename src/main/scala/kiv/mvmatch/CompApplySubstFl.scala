/*
 * Applies a metavariable substitution to a formula list in curried form: comp_apply_mvsubst
 * chooses the case by shape once and returns a function that can then be applied to any number of
 * substitutions. A bound Flmv is replaced by its match, an Fl1 is rebuilt only if its expression
 * list changed, and an Fl3 is handed to comp_apply_mvsubst_complexlist together with its
 * accessors, constructors and tests.
 */
package kiv.mvmatch

import kiv.expr._
import kiv.util.basicfuns._
import kiv.util.primitive._
import compapplysubst._

trait CompApplySubstFl {
  this: Fl =>

  // Looks up the binding of this metavariable; if there is none, it stays unchanged
  def comp_apply_mvsubst_flmv: List[Mvmatch] => Fl =
      (subst : List[Mvmatch]) =>
          orl(find((mvmatch : Mvmatch) => mvmatch.flmatchp && mvmatch.flmatchmv == this, subst).flmatchfl,
              this)

  /** the instance under the substitution */
  def apply_mvsubst(subst: List[Mvmatch]): Fl = comp_apply_mvsubst(subst)
  def comp_apply_mvsubst: List[Mvmatch] ⇒ Fl = this match {
    case x : Flmv => x.comp_apply_mvsubst_flmv
    case x : Fl1 => {
      val fmalist1 = x.fmalist1
      val subst_f = comp_apply_mvsubst_exprlist(fmalist1)
      (subst : List[Mvmatch]) =>
      { val l1_substituted = subst_f(subst)
        // Reference equality returns the original object when nothing was substituted, so
        // unchanged formula lists stay shared.
        if(fmalist1 eq l1_substituted)
          this
        else new Fl1(l1_substituted)
      }
    }


    case _ : Fl3 => comp_apply_mvsubst_complexlist(this,
                     (x : Fl) => x.fmalist1, (x : Fl) => x.flmv,
                     (x : Fl) => x.fmalist2, (x : List[Expr]) => new Fl1(x),
                     (x : List[Expr], l : Flmv, y : List[Expr]) => new Fl3(x,l,y),
                     (x : Fl) => x.flmvp,
                     (x : Fl) => x.fl3p,
                     (x : Expr) => x.comp_apply_mvsubst,
                     (x : Fl) => x.comp_apply_mvsubst_flmv )
  }

}
