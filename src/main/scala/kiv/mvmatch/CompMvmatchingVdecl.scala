/*
 * Matches a variable declaration pattern against a candidate declaration. Each pattern case
 * prepares its part-matchers once and returns a closure that fails unless the candidate has the
 * same declaration kind.
 */
package kiv.mvmatch

import kiv.prog._
import kiv.util.basicfuns._

trait CompMvmatchingVdecl {
  self : Vdecl => 
  def comp_matchmv : (Vdecl,List[Mvmatch]) => List[Mvmatch] = {
    (this match {
      case Vardecl(xvar1,term1) =>
        val cmatchmv_f1 = xvar1.comp_matchmv_var
        val cmatchmv_f2 = term1.comp_matchmv
        ((cobj, matcher) => if (cobj.vardeclp) cmatchmv_f2(cobj.term, cmatchmv_f1(cobj.xvar, matcher)) else fail)
      case Rvardecl(xvar1) =>
        val cmatchmv_f = xvar1.comp_matchmv_var
        ((cobj, matcher) => if (cobj.rvardeclp) cmatchmv_f(cobj.xvar, matcher) else fail)
    })}
}
