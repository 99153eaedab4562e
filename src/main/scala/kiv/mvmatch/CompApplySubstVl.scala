/*
 * Applies a metavariable substitution to variable lists by building one function per list shape. A
 * list metavariable is looked up in the substitution, a Vl1 has each variable substituted, and a
 * Vl3 goes to a generic helper given its accessors and constructors.
 */
package kiv.mvmatch

import kiv.expr._
import kiv.util.basicfuns._
import kiv.util.primitive._
import compapplysubst._

trait CompApplySubstVl { this: Vl =>

  /** the instance under the substitution */
  def apply_mvsubst(subst: List[Mvmatch]): Vl = comp_apply_mvsubst(subst)
  def comp_apply_mvsubst: List[Mvmatch] => Vl =
    this match {
      case _: Vlmv => comp_apply_mvsubst_vlmv
      case vl1: Vl1 =>
        val xvarlist1 = vl1.xvarlist1

        // When concrete_vlp holds, the built function ignores the substitution.
        if (concrete_vlp) { subst: List[Mvmatch] =>
          this
        }
        else {
          val subst_f = comp_apply_mvsubst_list(xvarlist1, (x: Expr) => x.comp_apply_mvsubst_var)
          subst : List[Mvmatch] =>
            val l1_substituted = subst_f(subst)
            // Reference equality keeps the original Vl1 when no variable changed.
            if (xvarlist1.eq(l1_substituted)) this else Vl1(l1_substituted)
        }

      case vl3: Vl3 =>
        comp_apply_mvsubst_complexlist(this,
          (x: Vl) => x.xvarlist1,
          (x: Vl) => x.vlmv,
          (x: Vl) => x.xvarlist2,
          (x: List[Expr]) => Vl1(x),
          (x1: List[Expr], x2: Vlmv, x3: List[Expr]) => Vl3(x1, x2, x3),
          (x: Vl) => x.vlmvp,
          (x: Vl) => x.vl3p,
          (x: Expr) => x.comp_apply_mvsubst_var,
          (x: Vl) => x.comp_apply_mvsubst_vlmv)
    }

  // the list bound to this metavariable, or the metavariable itself if unbound
  def comp_apply_mvsubst_vlmv: List[Mvmatch] => Vl =
    (subst: List[Mvmatch]) =>
      // Only bindings with vlmatchp set and vlmatchmv equal to this are considered.
      orl(find(((x: Mvmatch) => x.vlmatchp && x.vlmatchmv == this), subst).vlmatchvl, this)

}
