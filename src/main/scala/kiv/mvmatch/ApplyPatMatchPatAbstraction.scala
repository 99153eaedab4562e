/*
 * Instantiates an abstraction pattern: a metavariable is looked up among the abstraction entries
 * of the substitution by equality, while a concrete abstraction has its parameter list and program
 * instantiated and is rebuilt with mkabstractionc.
 */
package kiv.mvmatch

import kiv.prog._
import kiv.basic._
import kiv.util.basicfuns._
import kiv.util.primitive._

trait ApplyPatMatchPatAbstraction { this: PatAbstraction =>

  // a metavariable is replaced by its instance in the substitution
  def apply_patmatch(subst : List[PatMatch]) : Abstraction =
    this match {
      case Abstractionmv(abstractionmvsym, _) =>
        // Only entries with abstractionmatchp set are considered, and the throw passed to orl
        // raises a Typeerror naming the metavariable's symbol.
        orl(find((pm : PatMatch) => pm.abstractionmatchp && pm.abstractionmatchmv == this, subst).abstractionmatchabstraction,
            throw Typeerror(List("apply_patmatch: No instance for "+abstractionmvsym.symstring)))
      case PatAbstractionc(fpl, prog) =>
        val new_fpl = fpl.apply_patmatch(subst)
        val new_prog = prog.apply_patmatch(subst)
        abstractionconstr.mkabstractionc(new_fpl, new_prog)
    }

}
