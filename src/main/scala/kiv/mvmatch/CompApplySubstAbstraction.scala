/*
 * Applies a metavariable substitution to an abstraction in two stages: the descent into the
 * structure happens once, and the returned function can then be applied to many substitutions. A
 * metavariable abstraction becomes the abstraction bound to it in the substitution, or stays
 * itself if none is bound. A concrete abstraction substitutes into its parameter list and body,
 * and rebuilds only when either result is a new object.
 */
package kiv.mvmatch//Dateipfad relativ zur Wurzel der Scala-Sourcen

import kiv.prog._
import kiv.prog.abstractionconstr
import kiv.util.basicfuns._
import kiv.util.primitive._

trait CompApplySubstAbstraction { this:Abstraction =>
    /** the instance under the substitution */
    def apply_mvsubst(subst: List[Mvmatch]): Abstraction = comp_apply_mvsubst(subst)
    def comp_apply_mvsubst:List[Mvmatch] => Abstraction = {
        this match {
            case _:Abstractionmv =>
                // use the bound abstraction if the substitution has one, else keep the metavariable
                (subst:List[Mvmatch]) => orl(
                                        find(((mvmatch:Mvmatch) => mvmatch.abstractionmatchp && mvmatch.abstractionmatchmv == this), subst).
                                          abstractionmatchabstraction,
                                        this)
            case me:Abstractionc =>
              val Abstractionc(fpl, prog) = me
              // Both sub-functions are built outside the closure, so each call with a substitution
              // reuses them instead of walking the structure again.
              val subst_f_fpl = fpl.comp_apply_mvsubst
              val subst_f_prog = prog.comp_apply_mvsubst
              (subst:List[Mvmatch]) => {
                  val new_fpl:Fpl = subst_f_fpl(subst)
                  val new_prog:Prog = subst_f_prog(subst)
                  if((fpl eq new_fpl) && (prog eq new_prog)) {
                        this
                    } else {
                        abstractionconstr.mkabstractionc(new_fpl, new_prog)
                    }
                }
        }
    }
}
