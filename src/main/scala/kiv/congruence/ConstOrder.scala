package kiv.congruence

import kiv.expr.Expr

/**
 * Order on constants: operators come before variables, each group ordered by name; other terms
 * come last, ordered by their printed form. The smaller of two equal constants is kept.
 */
final class ConstOrder extends Ordering[Expr] {
  private def rank(x: Expr): Int = if (x.instopp) 0 else if (x.xovp) 1 else 2

  override def compare(x: Expr, y: Expr): Int = {
    val rx = rank(x)
    val ry = rank(y)
    if (rx != ry) rx - ry
    else if (rx == 0) x.opsym.name.compareTo(y.opsym.name)
    else if (rx == 1) x.xovsym.name.compareTo(y.xovsym.name)
    else x.toString.compareTo(y.toString)
  }
}
