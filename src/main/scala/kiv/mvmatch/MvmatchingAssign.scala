/*
 * Matches an assignment pattern against a concrete assignment, extending the matcher list or
 * failing when they differ.
 */
package kiv.mvmatch

import kiv.util.basicfuns._
import kiv.prog._



trait MvmatchingAssign {self : Assign =>

  def matchmv(cobj : Assign, matcher : List[Mvmatch]) : List[Mvmatch] = self match {
    // The variable is matched first, and its extended matcher then feeds term matching.
    case Asg(xvar,term) => if (! cobj.asgp) fail 
	  else term.matchmv(cobj.term,xvar.matchmv_var(cobj.xvar,matcher))
    case Rasg(xvar) =>     if (! cobj.rasgp) fail
	  else xvar.matchmv_var(cobj.xvar,matcher)
  }

}
