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
}
