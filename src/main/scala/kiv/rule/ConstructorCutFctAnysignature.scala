/*
 * Builds pairs of operations to compare from this signature's functions, predicates and constants
 * and the operations of a sub-signature that the difference lists keep.
 */
package kiv.rule

import kiv.expr.Expr
import kiv.signature.Anysignature
import kiv.util.primitive._

trait ConstructorCutFctAnysignature { self: Anysignature =>
  import self._

  def mk_compare_tuples(sig: Anysignature): List[(Expr, Expr)] = {
    val topfcts = fctlist
    val topprds = prdlist
    val topcnsts = constlist
    val subfcts = sig.fctlist
    val subprds = sig.prdlist
    val subcnsts = sig.constlist
    val lessfcts = detdifference(subfcts, topfcts)
    val lessprds = detdifference(subprds, topprds)
    val lesscnsts = detdifference(subcnsts, topcnsts)
    val topspecops = topfcts ::: topprds ::: topcnsts
    val lessspecops = lessfcts ::: lessprds ::: lesscnsts
    // If the differences are empty, the top operations pair among themselves. For example, top ops
    // a, b, c give the cross product of (b, c) with (a).
    if (lessspecops.isEmpty && !topspecops.isEmpty)
      constructorcutfct.crossproduct_tuples(topspecops.tail, List(topspecops.head))
    else
      constructorcutfct.crossproduct_tuples(topspecops, lessspecops)
  }
}
