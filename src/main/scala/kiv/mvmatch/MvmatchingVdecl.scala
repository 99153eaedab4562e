/*
 * Matches a variable-declaration pattern against a concrete declaration, extending the matcher
 * list or failing when they differ.
 */
package kiv.mvmatch

import kiv.util.basicfuns._
import kiv.prog._



trait MvmatchingVdecl {self : Vdecl =>

  def matchmv(cobj : Vdecl, matcher : List[Mvmatch]) : List[Mvmatch] = self match {
 	// Both kinds must agree, and the variable's extended matcher then feeds term matching.
 	case Vardecl(xvar,term) => if (! cobj.vardeclp) fail 
	  else term.matchmv(cobj.term,xvar.matchmv_var(cobj.xvar,matcher))
	case Rvardecl(xvar) =>     if (! cobj.rvardeclp) fail
	  else xvar.matchmv_var(cobj.xvar,matcher)
  }

}
