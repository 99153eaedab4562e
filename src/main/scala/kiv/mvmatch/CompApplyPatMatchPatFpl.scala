/*
 * Instantiates a formal parameter list by compiling its value, var and out parameter patterns
 * separately and, for each substitution, rebuilding an Fpl from the three instantiated lists in
 * that order.
 */
package kiv.mvmatch

import kiv.prog.Fpl
import kiv.expr.Xov
import compapplypatmatch._

  
trait CompApplyPatMatchPatFpl { self: PatFpl =>

    // apply_patmatch for patterns
    def comp_apply_patmatch : List[PatMatch] => Fpl =
      {
	/**
	 * Value, var and out parameters are substituted; their instances are variables.
	 */
	val subst_f1 = comp_apply_patmatch_exprlist(patfvalueparams)
  	val subst_f2 = comp_apply_patmatch_exprlist(patfvarparams)
  	val subst_f3 = comp_apply_patmatch_exprlist(patfoutparams)
        // The casts to List[Xov] are unchecked for the elements because of erasure, so a non-Xov
        // instance only fails later when an element is used as an Xov.
        def t(subst:List[PatMatch]) : Fpl = Fpl( subst_f1(subst).asInstanceOf[List[Xov]],
                                                 subst_f2(subst).asInstanceOf[List[Xov]],
		                                 subst_f3(subst).asInstanceOf[List[Xov]])
        t
      }
}
