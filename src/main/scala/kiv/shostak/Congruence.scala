package kiv.shostak

import kiv.expr.Expr
import kiv.expr.FormulaPattern.Eq

/**
 * The congruence closure of the equations seen so far (by the Shostak procedure): process adds an
 * equation, canon gives the canonical form of a term.
 */
class Congruence(private val shostak: Shostak) {
  def process(lhs: Expr, rhs: Expr): Unit = shostak(Eq(lhs, rhs))

  def canon(e: Expr): Expr = shostak.canon(e)
}

object Congruence {
  def empty: Congruence = new Congruence(Shostak.empty)
}
