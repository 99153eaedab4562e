package kiv.congruence

import kiv.expr.Expr
import kiv.signature.globalsig

/** The properties of function symbols that the congruence closure makes use of. */
object Congruence {
  private def rawopIn(fct: Expr, ops: List[Expr]): Boolean =
    (fct.opp || fct.instopp) && ops.contains(fct.rawop)

  def isAssociative(fct: Expr): Boolean = fct.is_assocp.isDefined
  def isCommutative(fct: Expr): Boolean = fct.is_commp.isDefined
  def isEquality(fct: Expr): Boolean = fct.eqopp

  /** f(a, a) is true. */
  def isReflexive(fct: Expr): Boolean =
    isEquality(fct) || rawopIn(fct, List(globalsig.nat_lesseq, globalsig.nat_greatereq, globalsig.int_lesseq, globalsig.int_greatereq))

  /** f(a, a) is false. */
  def isIrreflexive(fct: Expr): Boolean =
    rawopIn(fct, List(globalsig.nat_less, globalsig.nat_greater, globalsig.int_less, globalsig.int_greater, globalsig.noteq_op))

  /** A unary function that is its own inverse: f(a) = b gives f(b) = a. */
  def isSymmetric(fct: Expr): Boolean = rawopIn(fct, List(globalsig.int_unary_sub))
}
