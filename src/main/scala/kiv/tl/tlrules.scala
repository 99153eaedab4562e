package kiv.tl

import kiv.expr.{Expr, Xov}
import kiv.proof.{Goalinfo, Seq}
import kiv.simplifier.Csimprule

/**
 * Holds only result types; TlRuleResult's defaults let a rule return bare premises without
 * simprules or separate goals.
 */
object tlrules {

  /* Result of a temporal logic rule:
   * premises  -  The premises that have to be proven
   * simprules - simprules to be applied to this proof node
   * additionalPremises - these are premises that have to be proven as separate goals
   *                      given as sequent and goal info.
   */
  case class TlRuleResult(premises: List[(Expr, Any, Any)],
                          simprules: List[Csimprule] = Nil,
                          additionalPremises: List[(Seq, Goalinfo)] = Nil)

  /**
   * Case class equality compares all four fields, including forbiddenVars order.
   */
  case class RGBoundData(indLs: Expr, indEquation: Expr, forbiddenVars: List[Xov], indTerm: Expr)

  /**
   * The sequent with its succedent formula at sucpos (counted from 1) replaced by newsucfma; the
   * antecedent formula at indhyppos (the induction hypothesis, 0 for none) is kept, and every other
   * formula is restricted by restrict_fma_fun (called with true for antecedent formulas).
   */
  def restrict_sucpos_seq(sucpos: Int, newsucfma: Expr, seq: Seq, indhyppos: Int,
                          restrict_fma_fun: (Expr, Boolean) => Expr): Seq =
    kiv.proof.TreeConstrs.mkseq(
      seq.ant.fmalist1.zipWithIndex.map { case (fma, i) => if (i + 1 == indhyppos) fma else restrict_fma_fun(fma, true) },
      seq.suc.fmalist1.zipWithIndex.map { case (fma, i) => if (i + 1 == sucpos) newsucfma else restrict_fma_fun(fma, false) })

  /**
   * The variables that the formulas gamma keep unchanged in the steps of the environment: x for
   * an always formula □ (x'' = x') (either way round, also as a conjunct under □).
   */
  def unchangedEnv(gamma: kiv.expr.Fl): List[Xov] =
    gamma.fmalist1.flatMap {
      case kiv.expr.Alw(fma) => fma.split_conjunction.flatMap(eq =>
        if (!eq.eqp) Nil
        else (eq.term1, eq.term2) match {
          case (kiv.expr.Dprime(x), kiv.expr.Prime(y)) if x == y => List(x)
          case (kiv.expr.Prime(x), kiv.expr.Dprime(y)) if x == y => List(x)
          case _ => Nil
        })
      case _ => Nil
    }.distinct
}
