/*
 * Rewrites each half of a pair with its own function and returns the original tuple when both
 * halves compare equal under equ.
 */
package kiv.mvmatch

import kiv.util.basicfuns.equ

object applysubstruleargsmodspec {

  def apply_mvsubst_pair[A,B,C](pa : (A,B), subst : C, ap_fst_fun : ((A,C) => A), ap_snd_fun : ((B,C) => B)) : (A,B) = {
    val x1 = pa._1
    val x2 = pa._2
    val newx1 = ap_fst_fun(x1, subst)
    val newx2 = ap_snd_fun(x2, subst)
    if (equ(x1, newx1) && equ(x2, newx2)) pa
    else (newx1, newx2)
  }

}
