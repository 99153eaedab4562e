/*
 * Applies metavariable matches to declaration lists. A Vdlmv is replaced by the vdlmatchvdl of the
 * first vdl match bound to it, and otherwise kept. A Vdl1 substitutes each of its declarations. A
 * Vdl3 passes its accessors, constructors and predicates to a shared helper. apply_mvsubst builds
 * the function and applies it in one step.
 */
package kiv.mvmatch

import kiv.prog.{Vdlmv,Vdl,Vdecl,Vdl1,Vdl3}
import kiv.util.basicfuns._
import kiv.util.primitive._
import compapplysubst._

trait CompApplySubstVdl { self : Vdl => 
  def comp_apply_mvsubst_vdlmv : List[Mvmatch] => Vdl =
     ((subst : List[Mvmatch]) => orl(find((mvmatch : Mvmatch) => (mvmatch.vdlmatchp && (mvmatch.vdlmatchmv == self)), subst).vdlmatchvdl,
  			      self))
  /** the instance under the substitution */
  def apply_mvsubst(subst: List[Mvmatch]): Vdl = comp_apply_mvsubst(subst)
  def comp_apply_mvsubst : List[Mvmatch] => Vdl = 
    this match {
      case v : Vdlmv => comp_apply_mvsubst_vdlmv
      case v : Vdl1=>
        val vdecllist1 = v.vdecllist1
	// For concrete lists a constant function is returned, so no per-declaration functions are
	// built.
	if (self.concrete_vdlp) // nothing to substitute
	  {(subst => self)}
	else
 	  {val subst_f = comp_apply_mvsubst_list[Vdecl, List[Mvmatch]](vdecllist1, (_.comp_apply_mvsubst))
	   def apply_subst (subst : List[Mvmatch]) : Vdl = {
   	     val l1_substituted = subst_f(subst)
             // Reference equality of the whole list keeps self when no declaration changed.
             if (vdecllist1 eq l1_substituted)
	       self
             else 
               new Vdl1(l1_substituted)
           }
          apply_subst}
      case v : Vdl3 => 
        // The two declaration lists of a Vdl3 are substituted with their own functions, and its
        // middle metavariable with comp_apply_mvsubst_vdlmv.
        comp_apply_mvsubst_complexlist[Vdl,Vdecl,List[Mvmatch],Vdlmv](self, (_.vdecllist1), (_.vdlmv), (_.vdecllist2), (new Vdl1(_)), (new Vdl3(_, _, _)), (_.vdlmvp), (_.vdl3p), (_.comp_apply_mvsubst), (_.comp_apply_mvsubst_vdlmv))
   }

}
