/*
 * Matches a procedure abstraction pattern against a current abstraction, threading the binding
 * list. A metavariable binds the whole object when the modes agree; otherwise the parameters are
 * matched first, then the body.
 */
package kiv.mvmatch

import kiv.prog._
import kiv.util.basicfuns._

import patmatching._
import mv._

trait PatMatchingPatAbstraction {
  self : PatAbstraction =>

  def patmatch(cobj : Abstraction, matcher: List[PatMatch]): List[PatMatch] = self match {
    case m: Abstractionmv => 
      val patmode = m.mode
      if(patmode != cobj.mode) fail 
      else add_abstractionmatch_to_patmatch(matcher, m, cobj)
    case q: PatAbstractionc => {
      val fpl = q.patfpl
      val prog = q.patprog
      if(!cobj.abstractioncp) fail
      else prog.patmatch(cobj.prog, fpl.patmatch(cobj.fpl, matcher))
    }
  }
}
