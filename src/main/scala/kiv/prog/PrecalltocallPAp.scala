/*
 * Applies precall_to_call to a PAp's head and arguments as one list, and builds a new PAp only if
 * the result is not the identical original list.
 */
package kiv.prog

import kiv.expr._
import kiv.util.primitive._

trait PrecalltocallPAp {
  self: PAp =>

  def precall_to_call(call_li: List[Prog], dataasmname: Option[String]): PAp = {
    val PAp(expr, exprlist) = self
    val apxprs       = expr :: exprlist
    val srepllist1   = smapcar((x:PExpr) => x.precall_to_call(call_li, dataasmname), apxprs)
    if (apxprs eq srepllist1) self
    else PAp(srepllist1.head, srepllist1.tail)
  }

}
