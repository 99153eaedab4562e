/*
 * Compiles a procedure-declaration pattern. Procdeclmv binds any declaration without a check,
 * while a concrete pattern needs the same procedure p before its abstraction is matched.
 */
package kiv.mvmatch

import kiv.prog._
import kiv.util.basicfuns._

trait CompPatMatchingPatProcdecl{self : PatProcdecl =>
  def comp_patmatch() : (Procdecl, List[PatMatch]) => List[PatMatch] = this match {
    case pmv@Procdeclmv(_) => (cobj, matcher) =>
      mv.add_procdeclmatch_to_patmatch(matcher, pmv, cobj)
    case PatProcdeclc(p, patabstraction) =>
     { val cmatchmv_f = patabstraction.comp_patmatch()
      (cobj, matcher) => if(cobj.procdeclcp && p == cobj.proc) cmatchmv_f(cobj.abstraction, matcher) else fail}
  }
}
