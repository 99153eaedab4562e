/*
 * Matches a procedure declaration pattern: a metavariable binds the whole current declaration;
 * otherwise the procedure must be equal and the abstraction is matched.
 */
package kiv.mvmatch

import kiv.prog._
import kiv.util.basicfuns._

import patmatching._
import mv._

trait PatMatchingPatProcdecl {
  self : PatProcdecl =>

  def patmatch(cobj : Procdecl, matcher: List[PatMatch]): List[PatMatch] = self match {
    case m: Procdeclmv => add_procdeclmatch_to_patmatch(matcher, m, cobj)
    case q: PatProcdeclc => {
      val proc = q.patproc
      val abstraction = q.patabstraction
      if(!cobj.procdeclcp || proc != cobj.proc) fail
      else abstraction.patmatch(cobj.abstraction, matcher)
    }
  }
}
