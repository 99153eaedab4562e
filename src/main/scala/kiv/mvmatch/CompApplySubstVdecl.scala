/*
 * Builds a function that applies metavariable matches to a single declaration. A Vardecl
 * substitutes both its variable and its term, while an Rvardecl substitutes only its variable. The
 * per-part functions are prepared before the closure is returned. Unchanged parts give back the
 * original declaration.
 */
package kiv.mvmatch

import kiv.prog.{Vdecl, Vardecl, Rvardecl}
import kiv.util.basicfuns._

trait CompApplySubstVdecl { self : Vdecl => 
  def comp_apply_mvsubst : List[Mvmatch] => Vdecl = 
    this match {
      case v : Vardecl =>  
        val xvar = v.xvar
	val term = v.term
	val subst_f1 = xvar.comp_apply_mvsubst_var
	val subst_f2 = term.comp_apply_mvsubst
        def apply_subst (subst : List[Mvmatch]) : Vdecl = {
	  val svar = subst_f1(subst)
	  val sterm = subst_f2(subst)
	  if ((xvar eq svar) && (term eq sterm))
	    self
  	  else
            // A Vardecl whose substituted variable and term end up with different types is
            // rejected through fail instead of being built.
            if (!(svar.typ == sterm.typ))
              fail
            else
              Vardecl(svar, sterm)
        }
        apply_subst
      case v : Rvardecl =>   
        val xvar = v.xvar
	val subst_f = xvar.comp_apply_mvsubst_var
        def apply_subst (subst : List[Mvmatch]) : Vdecl = {
	  val svar = subst_f(subst)
	  if (xvar eq svar)
	    self
  	  else
            new Rvardecl(svar)
        }
        apply_subst
    }

  
}
