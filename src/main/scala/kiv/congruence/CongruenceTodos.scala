package kiv.congruence

/**
 * Sealed, so every subclass lives in this file and matches are checked.
 */
sealed abstract class AOrACEq

/**
 * The equations still to be handled by the congruence closure: equations between constants and
 * equations between an application and a constant, each in the order they were found.
 */
final class CongruenceTodos {
  val constEqs: scala.collection.mutable.Queue[(kiv.expr.Expr, kiv.expr.Expr)] = scala.collection.mutable.Queue()
  val unintEqs: scala.collection.mutable.Queue[(kiv.expr.Expr, kiv.expr.Expr)] = scala.collection.mutable.Queue()

  def enqueueConstEq(lhs: kiv.expr.Expr, rhs: kiv.expr.Expr): Unit = constEqs.enqueue((lhs, rhs))
  def enqueueUnintEq(lhs: kiv.expr.Expr, rhs: kiv.expr.Expr): Unit = unintEqs.enqueue((lhs, rhs))
}
