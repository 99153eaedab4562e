/*
 * Instantiates formula-list patterns. A metavariable stands for a whole list and is looked up in
 * the substitution. A plain list compiles each formula pattern. A list with a metavariable in the
 * middle splices the bound list's formulas between the instantiated prefix and suffix.
 */
package kiv.mvmatch

import kiv.expr.Fl
import kiv.expr.Fl1
import kiv.expr.Flmv
import compapplypatmatch._
import kiv.util.primitive._

trait CompApplyPatMatchPatFl { self: PatFl =>
    // apply_patmatch for patterns
    def comp_apply_patmatch : List[PatMatch] => Fl = this match {
      case m:Flmv =>   { subst:List[PatMatch] => find((pm:PatMatch) => pm.flmatchp && pm.flmatchmv == m ,subst).flmatchfl }
      case PatFl1(fmalist1) =>
 	val subst_f = comp_apply_patmatch_exprlist(fmalist1)
	def t(subst:List[PatMatch]) : Fl = Fl1(subst_f(subst))
	t
      case PatFl3(fmalist1,flmv,fmalist2) =>
        val subst_f1 = comp_apply_patmatch_list(fmalist1,{x:PatExpr => x.comp_apply_patmatch})
        // Only the formulas of the bound Fl are taken, via fmalist1, so they can be concatenated
        // into the new list.
        val subst_f2 = { subst:List[PatMatch] =>  find((pm:PatMatch) => pm.flmatchp && pm.flmatchmv == flmv,subst).flmatchfl.fmalist1 }
        val subst_f3 = comp_apply_patmatch_list(fmalist2,{x:PatExpr => x.comp_apply_patmatch})
	/**
	 * Order is kept: for prefix [a], bound list [b,c] and suffix [d], the result is Fl1([a', b, c,
	 * d']).
	 */
	def t(subst:List[PatMatch]) : Fl = Fl1(subst_f1(subst) ::: subst_f2(subst) ::: subst_f3(subst))
	t
    }

}
