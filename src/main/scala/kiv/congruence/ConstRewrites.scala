package kiv.congruence

import kiv.expr.Expr
import kiv.shostak.DisjointSets

/**
 * The equations between constants of the congruence closure as classes of equal constants; each
 * constant normalizes to the least constant of its class (by ConstOrder).
 */
final case class ConstRewrites(private val sets: DisjointSets[Expr]) {
  /** Adds expr1 = expr2: the greater one is rewritten to the smaller one. Returns both, the rewritten one first. */
  def add(expr1: Expr, expr2: Expr, order: ConstOrder): (ConstRewrites, Expr, Expr) = {
    val n1 = normalize(expr1)
    val n2 = normalize(expr2)
    val (rewrite, rewriteTo) = if (order.lt(n1, n2)) (n2, n1) else (n1, n2)
    (ConstRewrites(sets.union(rewrite, rewriteTo)), rewrite, rewriteTo)
  }

  def normalize(expr: Expr): Expr = sets.find(expr)
}

object ConstRewrites {
  val empty = ConstRewrites(DisjointSets.empty[Expr])
}
