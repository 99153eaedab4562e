/*
 * Builds a substitution function once for each Pdl shape, to be applied many times. A metavariable
 * is looked up directly in the substitution, a concrete list is returned as it is, and an
 * unchanged result keeps the original object.
 */
package kiv.mvmatch //Compiled Substitution application.

import kiv.prog._
import kiv.util.basicfuns
import kiv.util.primitive._ //Using all the primitive functions.
import kiv.prog.procpdlconstrs._
import compapplysubst._

import basicfuns.orl

trait CompApplySubstPdl { self : Pdl =>

  /**
   * Takes the pdl of the first pdl match whose metavariable equals self, with self passed to orl
   * as the alternative.
   */
  def comp_apply_mvsubst_pdlmv = {subst:List[Mvmatch] => orl[Pdl](find((x:Mvmatch) => x.pdlmatchp && x.pdlmatchmv==self, subst).pdlmatchpdl, self)}
  /** the instance under the substitution */
  def apply_mvsubst(subst: List[Mvmatch]): Pdl = comp_apply_mvsubst(subst)
  def comp_apply_mvsubst : List[Mvmatch] => Pdl = self match {
    case _:Pdlmv => comp_apply_mvsubst_pdlmv
    case l1:Pdl1 =>
      val procdecllist1 = l1.procdecllist1
      // When concrete_pdlp holds, the returned function ignores its substitution argument.
      if (concrete_pdlp) {
        (subst:List[Mvmatch]) => self
      } else {
        val subst_f = comp_apply_mvsubst_list(procdecllist1, (_:Procdecl).comp_apply_mvsubst)
        (subst:List[Mvmatch]) => {
          val l1_substituted = subst_f(subst)
          // keep the original object if nothing changed
          if (procdecllist1 eq l1_substituted) self
          else mkpdl1(l1_substituted)
        }
      }
    case _:Pdl3 => comp_apply_mvsubst_complexlist(self, (_:Pdl).procdecllist1, (_:Pdl).pdlmv, (_:Pdl).procdecllist2, mkpdl1, mkpdl3, (_:Pdl).pdlmvp, (_:Pdl).pdl3p, (_:Procdecl).comp_apply_mvsubst, (_:Pdl).comp_apply_mvsubst_pdlmv)
  }
}
