/*
 * Instantiates a procedure declaration list pattern, which takes one of three shapes: a bare
 * metavariable, whose instance comes from the substitution; a plain declaration list, instantiated
 * element by element; or a metavariable placed between two declaration lists.
 */
package kiv.mvmatch

import kiv.prog.Pdl
import kiv.prog.Pdlmv
import kiv.basic.Typeerror
import kiv.util.basicfuns._
import kiv.util.primitive._
import kiv.prog.procpdlconstrs

trait ApplyPatMatchPatPdl { this: PatPdl =>

  def apply_patmatch(subst : List[PatMatch]) : Pdl =
    this match {
      case Pdlmv(pdlmvsym) =>
        // An entry matches only if pdlmatchp holds and its metavariable equals this one; the throw
        // passed to orl raises a Typeerror naming the symbol.
        orl(find((pm : PatMatch) => pm.pdlmatchp && pm.pdlmatchmv == this, subst).pdlmatchpdl,
          throw Typeerror(List("apply_patmatch: No instance for "+pdlmvsym.symstring)))
      case PatPdl1(procdecllist1) =>
        val sprocdecllist1 = procdecllist1.map(_.apply_patmatch(subst))
        procpdlconstrs.mkpdl1(sprocdecllist1)
      case PatPdl3(procdecllist1, pdlmv, procdecllist2) =>
        val sprocdecllist1 = procdecllist1.map(_.apply_patmatch(subst))
        val sprocdecllist2 = procdecllist2.map(_.apply_patmatch(subst))
        // the middle metavariable is spliced in with the declarations of its instance
        val spdl = orl(find((pm : PatMatch) => pm.pdlmatchp && pm.pdlmatchmv == pdlmv, subst).pdlmatchpdl,
          throw Typeerror(List("apply_patmatch: No instance for "+pdlmv.pdlmvsym.symstring)))
        // Order is kept, so [p], an instance holding [q, r], and [s] give mkpdl1 of [p, q, r, s].
        procpdlconstrs.mkpdl1(sprocdecllist1:::spdl.procdecllist1:::sprocdecllist2)
    }

}
