/*
 * Instantiates a procedure declaration pattern: a metavariable is looked up by its procdeclmatch
 * entry, otherwise the abstraction is instantiated and split into parameters and body.
 */
package kiv.mvmatch

import kiv.prog.Procdecl
import kiv.prog.Procdeclc
import kiv.prog.Procdeclmv
import kiv.util.primitive._

trait CompApplyPatMatchPatProcdecl { self: PatProcdecl =>

    // apply_patmatch for patterns
    def comp_apply_patmatch : List[PatMatch] => Procdecl = this match {
      case m:Procdeclmv =>
        { subst:List[PatMatch] => find((pm:PatMatch) => pm.procdeclmatchp && pm.procdeclmatchmv == m, subst).procdeclmatchprocdecl }
      case PatProcdeclc(proc,abstraction) =>
        val subst_f = abstraction.comp_apply_patmatch
        // The procedure name is reused unchanged; only the abstraction's fpl and prog come from
        // the instantiation.
        def t(subst:List[PatMatch]) : Procdecl = { val sabstr = subst_f(subst); Procdeclc(proc, sabstr.fpl, sabstr.prog) }
        t
    }

}
