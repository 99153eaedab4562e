/*
 * Instantiates a procedure declaration pattern: a metavariable takes its instance from the
 * substitution, and otherwise the abstraction is instantiated.
 */
package kiv.mvmatch

import kiv.prog._
import kiv.basic._
import kiv.util.basicfuns._
import kiv.util.primitive._

trait ApplyPatMatchPatProcdecl { this: PatProcdecl =>

  // a metavariable is replaced by its instance in the substitution
  def apply_patmatch(subst : List[PatMatch]) : Procdecl =
    this match {
      case Procdeclmv(procdeclmvsym) =>
        orl(find((pm : PatMatch) => pm.procdeclmatchp && pm.procdeclmatchmv == this, subst).procdeclmatchprocdecl,
          throw Typeerror(List("apply_patmatch: No instance for "+procdeclmvsym.symstring)))
      case PatProcdeclc(proc, abstraction) =>
        val sabstr = abstraction.apply_patmatch(subst)
        // The instantiated abstraction is split back into its parameter list and body, and the
        // procedure itself is kept unchanged.
        Procdeclc(proc, sabstr.fpl, sabstr.prog)
    }

}
