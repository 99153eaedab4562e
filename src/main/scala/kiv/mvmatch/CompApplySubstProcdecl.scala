package kiv.mvmatch//Dateipfad relativ zur Wurzel der Scala-Sourcen

import kiv.prog._
import kiv.util.basicfuns._
import kiv.util.primitive._

trait CompApplySubstProcdecl { this:Procdecl =>
    def comp_apply_mvsubst:List[Mvmatch] => Procdecl = {
        this match {
            case _:Procdeclmv =>
                // use the bound procdecl if the substitution has one, else keep the metavariable
                (subst:List[Mvmatch]) => orl(
                    find(((mvmatch:Mvmatch) => mvmatch.procdeclmatchp && mvmatch.procdeclmatchmv == this), subst).
                      procdeclmatchprocdecl,
                    this)
            case me:Procdeclc =>
                val Procdeclc(proc, abstraction) = me
                val subst_f = abstraction.comp_apply_mvsubst
                (subst:List[Mvmatch]) => {
                    val sabstraction = subst_f(subst)
                    // A new Procdeclc is built only when the abstraction object changed; proc
                    // itself is never substituted.
                    if(abstraction eq sabstraction) { this } else { Procdeclc(proc, sabstraction) }
                }
            case _:Preprocdeclc =>
                // Throws while the function is being built, before any substitution is applied, so
                // even an empty list fails.
                throw mktypeerror(List("compile-apply-substitution-on-preprocdecl undefined"))
        }
    }
}
