/*
 * Holds two lists of expressions in one value, plus a shared instance with both lists empty.
 */
package kiv.simplifier

import kiv.expr.Expr
import kiv.util.KivType

case class Selvarterm(svtconstrs:List[Expr], svtpseudoconstrs:List[Expr]) extends KivType {}

object Selvarterm{
  val noselvarterm = Selvarterm(List(), List())
}
