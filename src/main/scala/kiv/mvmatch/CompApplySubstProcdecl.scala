package kiv.mvmatch//Dateipfad relativ zur Wurzel der Scala-Sourcen

import kiv.prog._
import kiv.util.basicfuns._
import kiv.util.primitive._

trait CompApplySubstProcdecl { this:Procdecl =>
    /** the instance under the substitution */
    def apply_mvsubst(subst: List[Mvmatch]): Procdecl = comp_apply_mvsubst(subst)
    def comp_apply_mvsubst:List[Mvmatch] => Procdecl = {
        this match {
            case _:Procdeclmv =>
                // use the bound procdecl if the substitution has one, else keep the metavariable
                (subst:List[Mvmatch]) => orl(
                    find(((mvmatch:Mvmatch) => mvmatch.procdeclmatchp && mvmatch.procdeclmatchmv == this), subst).
                      procdeclmatchprocdecl,
                    this)
            case me:Procdeclc =>
                val Procdeclc(proc, fpl, prog) = me
                val (subst_f1, subst_f2) = (fpl.comp_apply_mvsubst, prog.comp_apply_mvsubst)
                (subst:List[Mvmatch]) => {
                    val (sfpl, sprog) = (subst_f1(subst), subst_f2(subst))
                    // A new Procdeclc is built only when parameters or body changed; proc
                    // itself is never substituted.
                    if((fpl eq sfpl) && (prog eq sprog)) { this } else { Procdeclc(proc, sfpl, sprog) }
                }
            case _:Preprocdeclc =>
                // Throws while the function is being built, before any substitution is applied, so
                // even an empty list fails.
                throw mktypeerror(List("compile-apply-substitution-on-preprocdecl undefined"))
        }
    }
}
