package kiv.rule

import kiv.expr.Expr

/** Helpers of the constructor cut rule. */
object constructorcutfct {

  /** every pair of an operation of ops1 with an operation of ops2, in the order of ops1, then ops2 */
  def crossproduct_tuples(ops1: List[Expr], ops2: List[Expr]): List[(Expr, Expr)] =
    for (op1 <- ops1; op2 <- ops2) yield (op1, op2)
}
