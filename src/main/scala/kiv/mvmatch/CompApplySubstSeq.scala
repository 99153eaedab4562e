/*
 * Applies a substitution to a sequent by preparing the antecedent and succedent functions once,
 * and builds a new Seq only if either side changed.
 */
package kiv.mvmatch

import kiv.proof._

trait CompApplySubstSeq {
  this: Seq =>

  def comp_apply_mvsubst_seq: List[Mvmatch] => Seq = {
    val subst_f1 = ant.comp_apply_mvsubst
    val subst_f2 = suc.comp_apply_mvsubst
    (mat : List[Mvmatch]) =>
    {val ant1 = subst_f1(mat)
     val suc1 = subst_f2(mat)
        if((ant eq ant1) && (suc eq suc1))
            this
        else Seq(ant1, suc1)
      }
    }

}
