/*
 * Turns an assignment into a reusable function that applies a metavariable substitution to it. The
 * variable and term substitution functions are built once per assignment, and the original object
 * comes back when nothing changes.
 */
package kiv.mvmatch

import kiv.prog._
import kiv.util.basicfuns._

trait CompApplySubstAssign { this: Assign =>

  def comp_apply_mvsubst: List[Mvmatch] => Assign =
    this match {
      case ass: Asg =>
        val (xvar, term, subst_f1, subst_f2) = (ass.xvar, ass.term, ass.xvar.comp_apply_mvsubst_var, ass.term.comp_apply_mvsubst)
        subst : List[Mvmatch] =>
          val (svar, sterm) = (subst_f1(subst), subst_f2(subst))
          // When both parts are unchanged, the same object is returned; a substituted variable
          // whose type differs from its substituted term's type fails instead.
          if ((xvar eq svar) && term.eq(sterm)) this
          else if (svar.typ != sterm.typ) fail
          else Asg(svar, sterm)
      case rass: Rasg =>
        val (xvar, subst_f1) = (rass.xvar, rass.xvar.comp_apply_mvsubst_var)
        subst : List[Mvmatch] =>
          val svar = subst_f1(subst)
          if (xvar eq svar) this else Rasg(svar)
    }

}
