/*
 * Matches a procedure-declaration-list pattern against a current list. A metavariable binds the
 * whole list. A plain pattern list needs the same length and is matched element by element. A
 * metavariable between two pattern lists matches the outer parts and binds to what lies between.
 */
package kiv.mvmatch

import kiv.prog._
import kiv.prog.procpdlconstrs._
import kiv.util.basicfuns._

import patmatching._
import mv._

trait PatMatchingPatPdl {
  self : PatPdl =>

  def patmatch(cobj : Pdl, matcher: List[PatMatch]): List[PatMatch] = self match {
    case m: Pdlmv => 
      // A current list with both declaration lists empty only wraps a metavariable, so the pattern
      // variable is bound to that inner metavariable rather than to the wrapper.
      if(cobj.pdl3p && cobj.procdecllist1.isEmpty && cobj.procdecllist2.isEmpty) {
        add_pdlmatch_to_patmatch(matcher, m, cobj.pdlmv)
      }
      else
        add_pdlmatch_to_patmatch(matcher, m, cobj)
    case q: PatPdl1 => {
      val procdecllist1 = q.patprocdecllist1
      if(!cobj.pdl1p || procdecllist1.length != cobj.procdecllist1.length) fail
      else patmatch_list(procdecllist1, cobj.procdecllist1, matcher, 
                         (p : PatProcdecl, c : Procdecl, m : List[PatMatch]) => p.patmatch(c, m))
    }
    case q: PatPdl3 => {
      val procdecllist1 = q.patprocdecllist1
      val pdlmv = q.patpdlmv
      val procdecllist2 = q.patprocdecllist2
      // Example: one pattern before and two after, against five current declarations. The first
      // one and last two are matched, and the middle two are wrapped with mkpdl1 and bound to the
      // metavariable.
      if(!cobj.pdl1p) fail
      else patmatch_simplelist(procdecllist1, pdlmv, procdecllist2, cobj.procdecllist1, matcher, 
                               mkpdl1  _, 
                               (p : PatProcdecl, c : Procdecl, m : List[PatMatch]) => p.patmatch(c, m),
                               add_pdlmatch_to_patmatch  _)
    }
  }
}
