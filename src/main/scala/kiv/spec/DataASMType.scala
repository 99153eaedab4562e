package kiv.spec

import kiv.basic.Typeerror
import kiv.dataasm.{ASMOwnedBy1, CustomConcurrentCall, ExprOwnedBy, InvariantExpression}
import kiv.dataasm.Renaming.RenamingDataASMType
import kiv.expr._
import kiv.printer.prettyprint.xformat
import kiv.signature.globalsig
import kiv.util.KivType

/**
 * The kind of a data ASM: sequential or concurrent. Both carry named invariants and a guarantee
 * over the state before (x) and after (x`) a step, each split into the part the ASM states itself
 * (explicit) and the part it inherits as already established. The concurrent kind adds idle and
 * deadlock freedom predicates, atomic guards and ownership; for the sequential kind these are
 * trivial.
 */
abstract class DataASMType extends KivType with RenamingDataASMType {
  def invariants: List[NamedExpr]
  def establishedInvariants: List[NamedExpr]
  def explicitGuarantee: Expr
  def establishedGuarantee: Expr
  /** whether the ASM adds invariants, a guarantee or ownership conditions of its own */
  def strengthens: Boolean

  def isConcurrent: Boolean = true
  def isFinal: Boolean = false
  def idle: Expr = globalsig.true_op
  def establishedIdle: Expr = globalsig.true_op
  def deadlockfreedom: Expr = globalsig.true_op
  def atomicguards: List[Expr] = Nil
  def owner: Option[kiv.dataasm.OwnerSort] = None
  def ownershipfields: List[kiv.dataasm.OwnershipField] = Nil
  def exprownershiphierarchy: List[ExprOwnedBy] = Nil
  def establishedexprownershiphierarchy: List[ExprOwnedBy] = Nil
  def asmownershiphierarchy: List[ASMOwnedBy1] = Nil
  def invariantexpressions: List[InvariantExpression] = Nil
  def establishedInvariantExpressions: List[InvariantExpression] = Nil
  def customconcurrentcalls: List[CustomConcurrentCall] = Nil

  def invariantExprs: List[Expr] = invariants.map(_.expr)
  def establishedInvariantExprs: List[Expr] = establishedInvariants.map(_.expr)

  /** whether the guarantee of the ASM says more than true: an explicit guarantee or ownership */
  def strengthensGuarantee: Boolean =
    !explicitGuarantee.truep || ownershipfields.nonEmpty || exprownershiphierarchy.nonEmpty || asmownershiphierarchy.nonEmpty

  /** a submachine is used atomically if the ASM places it in its ownership hierarchy */
  def isSubmachineAtomic(name: Symbol): Boolean = asmownershiphierarchy.exists(_.ownee == name)
}

object DataASMType {

  private def unknown(e: Expr, fct: String) = Typeerror(List(xformat("Unknown Expr in DataASMType.~A: ~A", fct, e)))

  /**
   * A step formula over x and x` as a formula over the pre state old(x) and the post state x, as
   * postconditions of contracts are written. Bound variables stay as they are.
   */
  def toPrePostFormula(e: Expr): Expr = prepost(e, Set())

  private def prepost(e: Expr, bound: Set[Xov]): Expr = e match {
    case xov: Xov => if (xov.flexiblep && !bound.contains(xov)) OldXov(xov) else xov
    case Prime(xov) => if (!bound.contains(xov)) xov else e
    case Ap(fct, tl) => Ap(prepost(fct, bound), tl.map(prepost(_, bound)))
    case All(vl, fma) => All(vl, prepost(fma, bound ++ vl))
    case Ex(vl, fma) => Ex(vl, prepost(fma, bound ++ vl))
    case Lambda(vl, body) => Lambda(vl, prepost(body, bound ++ vl))
    case _: Dprime | _: OldXov => throw unknown(e, "toPrePostFormula")
    case _ => e
  }

  private def hasOld(e: Expr): Boolean = e match {
    case _: OldXov => true
    case Ap(fct, tl) => hasOld(fct) || tl.exists(hasOld)
    case All(_, fma) => hasOld(fma)
    case Ex(_, fma) => hasOld(fma)
    case Lambda(_, body) => hasOld(body)
    case _ => false
  }

  /**
   * The formula as a step formula over x and x`. A formula in pre/post form (one that mentions
   * old(x), as the guarantees of submachines are given) becomes one with old(x) as x and x as x`;
   * the thread id and bound variables stay unprimed. A formula already over x and x` is returned
   * as it is.
   */
  def toStepFormula(e: Expr, threadid: Option[Xov]): Expr =
    if (hasOld(e)) step(e, threadid.toSet) else e

  private def step(e: Expr, bound: Set[Xov]): Expr = e match {
    case OldXov(xov) => xov
    case xov: Xov => if (xov.flexiblep && !bound.contains(xov)) Prime(xov) else xov
    case Ap(fct, tl) => Ap(step(fct, bound), tl.map(step(_, bound)))
    case All(vl, fma) => All(vl, step(fma, bound ++ vl))
    case Ex(vl, fma) => Ex(vl, step(fma, bound ++ vl))
    case Lambda(vl, body) => Lambda(vl, step(body, bound ++ vl))
    case _: Prime | _: Dprime => throw unknown(e, "toStepFormula")
    case _ => e
  }
}
