/*
 * Instantiates procedure-declaration-list patterns. A metavariable stands for a whole list and is
 * looked up by its pdlmatch entry. A plain list compiles each declaration pattern through
 * PatProcdecl. A list with a metavariable in the middle splices the bound list's declarations
 * between the instantiated prefix and suffix, and mkpdl1 builds the result.
 */
package kiv.mvmatch

import kiv.prog.Pdl
import kiv.prog.Pdlmv
import kiv.prog.procpdlconstrs._
import compapplypatmatch._
import kiv.util.primitive._

trait CompApplyPatMatchPatPdl { self: PatPdl =>
    // apply_patmatch for patterns
    def comp_apply_patmatch : List[PatMatch] => Pdl = this match {
      case m:Pdlmv =>   { subst:List[PatMatch] => find((pm:PatMatch) => pm.pdlmatchp && pm.pdlmatchmv == m ,subst).pdlmatchpdl }
      case PatPdl1(procdecllist1) =>
 	val subst_f = comp_apply_patmatch_list(procdecllist1,{x:PatProcdecl => x.comp_apply_patmatch})
	def t(subst:List[PatMatch]) : Pdl = mkpdl1(subst_f(subst))
	t
      case PatPdl3(procdecllist1,pdlmv,procdecllist2) =>
        val subst_f1 = comp_apply_patmatch_list(procdecllist1,{x:PatProcdecl => x.comp_apply_patmatch})
        // Only the declarations of the bound Pdl are taken, via procdecllist1, so they can be
        // concatenated.
        val subst_f2 = { subst:List[PatMatch] =>  find((pm:PatMatch) => pm.pdlmatchp && pm.pdlmatchmv == pdlmv,subst).pdlmatchpdl.procdecllist1 }
        val subst_f3 = comp_apply_patmatch_list(procdecllist2,{x:PatProcdecl => x.comp_apply_patmatch})
	/**
	 * For prefix [p], bound declarations [q,r] and suffix [s], the result is mkpdl1([p', q, r,
	 * s']).
	 */
	def t(subst:List[PatMatch]) : Pdl = mkpdl1(subst_f1(subst) ::: subst_f2(subst) ::: subst_f3(subst))
	t
    }

}
