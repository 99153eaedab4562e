/*
 * Applies metavariable matches to an Apl's value, var and out parameter lists in two stages.
 * comp_apply_mvsubst first builds one substitution function per list. It then returns a function
 * that applies all three to a given match list. When every list comes back as the same object, the
 * original Apl is returned.
 */
package kiv.mvmatch


import kiv.prog.Apl
import compapplysubst._

trait CompApplySubstApl { self : Apl => 
def comp_apply_mvsubst : List[Mvmatch]=>Apl = {
   // The per-list functions are built once here, so the returned closure does not rebuild them on
   // each call.
   val subst_f_avalueparams = comp_apply_mvsubst_list(self.avalueparams, (x: kiv.expr.PExpr) => x.comp_apply_mvsubst)
   val subst_f_avarparams = comp_apply_mvsubst_exprlist(self.avarparams)
   val subst_f_aoutparams = comp_apply_mvsubst_exprlist(self.aoutparams)
   def apply_subst (subst : List[Mvmatch]) : Apl = {
      val new_avalueparams = subst_f_avalueparams(subst) 
      val new_avarparams = subst_f_avarparams(subst)
      val new_aoutparams = subst_f_aoutparams(subst)
      // self is returned when no list changed.
      if ((self.avalueparams eq new_avalueparams) && (self.avarparams eq new_avarparams) && (self.aoutparams eq new_aoutparams))
        self
      else   
        Apl(new_avalueparams, new_avarparams, new_aoutparams)
   }
   apply_subst
}

}
