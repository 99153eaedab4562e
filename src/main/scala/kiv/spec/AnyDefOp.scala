package kiv.spec

import kiv.expr.{Expr, Op}
import kiv.util.KivType

/** an operation that a specification defines (by axioms), as collected from expressions and programs (dfops) */
sealed abstract class AnyDefOp extends KivType {
  def defop: Expr
}

/** a defined operation */
case class DefOp(override val defop: Op) extends AnyDefOp
