/*
 * Runs calls_to_choose on the function and arguments of an application and rebuilds it only when
 * something changed.
 */
package kiv.prog

import kiv.expr._
import kiv.util.primitive.smapcar

trait CallstoChoosePAp extends CallstoChoosePExpr {
  self: PAp =>
  def calls_to_choose(ps : List[(Proc,Xov)]) =  {
    val expr = pfct
    // Function and arguments go through one list, so afterwards head is the new function and tail
    // the new arguments.
    val apxprs = expr :: ptermlist
    val srepllist1=smapcar((term:PExpr) => term.calls_to_choose(ps),apxprs)
    // reuse this application when no subterm changed
    if(apxprs eq srepllist1) this
    else PAp(srepllist1.head,srepllist1.tail)
  }
}
