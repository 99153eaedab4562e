package kiv.rewrite

import kiv.expr.Expr

/** equality of numerals for the congruence closure */
object NumeralFct {
  def numequal(t1: Expr, t2: Expr): Expr = kiv.simplifier.numeralfuns.numequal(t1, t2)
}
