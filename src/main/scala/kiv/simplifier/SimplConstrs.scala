/*
 * Wraps an expression as a simplifier rule, throwing a type error when its opp test fails.
 */
package kiv.simplifier

import kiv.expr.Expr
import kiv.util.basicfuns._

object simplconstrs {

  /**
   * Nothing is wrapped unless e.opp holds; the error is thrown, not returned.
   */
  def mkcsimplesspred(e: Expr): Csimprule = if (e.opp) Csimplesspred(e) else throw mktypeerror(List("dynamic type error in mkcsimplesspred"))

  def mkcsimpfct(e: Expr): Csimprule = if (e.opp) Csimpfct(e) else throw mktypeerror(List("dynamic type error in mkcsimpfct"))

}
