/*
 * Compiles an abstraction pattern into a matching closure. A metavariable binds any abstraction of
 * the same mode. A concrete pattern checks the form, then matches the parameters before the body.
 */
package kiv.mvmatch

import kiv.prog._
import kiv.util.basicfuns._

trait CompPatMatchingPatAbstraction{self : PatAbstraction =>
  def comp_patmatch() : (Abstraction, List[PatMatch]) => List[PatMatch] = this match {
    case m @ Abstractionmv(_, mmode) => (cobj, matcher) =>
      if(mmode == cobj.mode) mv.add_abstractionmatch_to_patmatch(matcher, m, cobj) else fail
    case PatAbstractionc(patfpl, patprog) =>
     { val cmatchmv_f1 = patfpl.comp_patmatch()
      val cmatchmv_f2 = patprog.comp_patmatch()
      (cobj, matcher) => if(cobj.abstractioncp) cmatchmv_f2(cobj.prog, cmatchmv_f1(cobj.fpl, matcher)) else fail}
  }
}
