/*
 * Applies remnumexpr to every expression of an application, reusing this when smapcar returns the
 * same list.
 */
package kiv.expr

import kiv.util._

trait RemnumexprPAp {self:PAp =>
  def remnumexpr : PAp = {
  val apxprs = papexprs
  val stermlist1 = primitive.smapcar(((x : PExpr) => x.remnumexpr), apxprs)
  if (apxprs eq stermlist1) this
  else PAp(stermlist1.head,stermlist1.tail)
  }
}
