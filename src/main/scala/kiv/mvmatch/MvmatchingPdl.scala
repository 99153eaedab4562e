/*
 * Matches this Pdl pattern against a concrete Pdl and returns the matcher extended with new
 * bindings, throwing fail on mismatch. Metavariables bind whole, Pdl1 lists pair up declarations,
 * and Pdl3 patterns match the lists around an inner metavariable.
 */
package kiv.mvmatch

import kiv.prog._
import kiv.util.basicfuns._
import kiv.prog.procpdlconstrs._
import kiv.mvmatch.mv._
import kiv.mvmatch.mvmatching._

trait MvmatchingPdl {self: Pdl =>

  def matchmv(cobj: Pdl, matcher: List[Mvmatch]): List[Mvmatch] =
    this match {
      case _: Pdlmv =>
        // A Pdl3 with both lists empty holds only its inner metavariable, so the binding goes to
        // that rather than the wrapper.
        if (cobj.pdl3p && cobj.procdecllist1.isEmpty && cobj.procdecllist2.isEmpty)
          add_pdlmatch_to_matcher(matcher, this, cobj.pdlmv)
        else
          add_pdlmatch_to_matcher(matcher, this, cobj)
      case Pdl1(p1l) =>
        if (this.functional_pdlp) {
          if (this == cobj) matcher else throw fail
        } else {
          // Pairwise matching needs equal lengths, and a cobj that is not Pdl1 fails.
          if (!cobj.pdl1p || p1l.length != cobj.procdecllist1.length)
            throw fail
          matchmv_list[Procdecl, Procdecl](p1l, cobj.procdecllist1, matcher, _.matchmv(_, _))
        }
      case Pdl3(p1l, pdlmv, p2l) =>
        cobj match {
          case _: Pdl3 =>
            matchmv_complexlist[Pdl, Procdecl, Pdlmv, List[Mvmatch]](this, cobj, matcher, _.matchmv(_,_), _.procdecllist1, _.pdlmv, _.procdecllist2, mkpdl3, add_pdlmatch_to_matcher)
          case _: Pdlmv =>
            // A bare metavariable cannot supply the pattern's fixed declarations, so only empty
            // outer lists can match.
            if (p1l.nonEmpty || p2l.nonEmpty)
              throw fail
            else
              add_pdlmatch_to_matcher(matcher, pdlmv, cobj)
          case _ =>
            matchmv_simplelist[Pdl, Procdecl, Pdlmv, Pdl, List[Mvmatch]](this, cobj, matcher, _.matchmv(_,_), _.procdecllist1, _.pdlmv, _.procdecllist2, mkpdl1, add_pdlmatch_to_matcher)
        }
    }

}
