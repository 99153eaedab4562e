/*
 * Instantiates an abstraction pattern in two phases: this method inspects the pattern once and
 * returns a closure, and the closure later builds an Abstraction from a substitution. A
 * metavariable becomes a lookup of its bound abstraction; a constructed pattern instantiates its
 * parameter list and body separately and joins them with mkabstractionc.
 */
package kiv.mvmatch

import kiv.prog.Abstraction
import kiv.prog.Abstractionmv
import kiv.prog.abstractionconstr._
import kiv.util.primitive._

trait CompApplyPatMatchPatAbstraction { self: PatAbstraction =>

    // apply_patmatch for abstractions
    def comp_apply_patmatch : List[PatMatch] => Abstraction = this match {
      case m:Abstractionmv =>
        { subst:List[PatMatch] => find((pm:PatMatch) => pm.abstractionmatchp && pm.abstractionmatchmv == m,
                                       subst).abstractionmatchabstraction }
      // Both sub-patterns are compiled here, once, so each call of t only runs the two stored
      // closures against the substitution.
      case PatAbstractionc(fpl,prog) =>
        val subst_f1 = fpl.comp_apply_patmatch
        val subst_f2 = prog.comp_apply_patmatch
        def t(subst:List[PatMatch]) : Abstraction = mkabstractionc(subst_f1(subst),subst_f2(subst))
        t
    }
}
