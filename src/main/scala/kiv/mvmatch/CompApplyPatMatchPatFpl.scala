package kiv.mvmatch

import kiv.prog.Fpl
import compapplypatmatch._

  
trait CompApplyPatMatchPatFpl { self: PatFpl =>

    // apply_patmatch for patterns
    def comp_apply_patmatch : List[PatMatch] => Fpl =
      {
	/**
	 * Procedure parameters are copied unchanged; only value and var parameters are substituted.
	 */
	val subst_f1 = comp_apply_patmatch_exprlist(patfvalueparams)
  	val subst_f2 = comp_apply_patmatch_exprlist(patfvarparams)
        def t(subst:List[PatMatch]) : Fpl = Fpl( subst_f1(subst),
                                                 subst_f2(subst),
		                                 patfprocparams)
        t
      }
}
