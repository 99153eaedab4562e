// Placeholder: the content of these rules is not part of the tree; each is never applicable (see README).
package kiv.rule

import kiv.basic.Usererror
import kiv.expr.{Expr, Xov}
import kiv.kivstate.Devinfo
import kiv.proof.{Goalinfo, Maingoaltype, Seq}
import kiv.util.basicfuns.fail

/**
 * Takes all five rule functions from notapplicable, for main goals only, so the checks and both
 * rule applications behave as notapplicable defines them.
 */
object InsertGivenProgramLemmaRule extends RuleWrapper("insert program lemma", Set(Maingoaltype), notapplicable.test,
  notapplicable.rule, notapplicable.test_arg, notapplicable.rule_arg, notapplicable.update) {
  /**
   * Ignores every argument and ends in fail, so no rule result or flag is ever returned.
   */
  def apply(seq: Seq, goalinfo: Goalinfo, testres: Testresult, devinfo: Devinfo, args: Ruleargs, functional: Boolean): (Ruleresult, Boolean) = fail
}

/**
 * Built from the same notapplicable functions, only under the name rg weakening.
 */
object RgWeakeningRule extends RuleWrapper("rg weakening", Set(Maingoaltype), notapplicable.test,
  notapplicable.rule, notapplicable.test_arg, notapplicable.rule_arg, notapplicable.update)

object InductionRule {
  /**
   * Ignores every argument and throws a Usererror, so callers get its message instead of an
   * induction formula and variables.
   */
  def construct_ind(phis: List[Expr], psis: List[Expr], ind_term: Expr, ind_fma_vars: List[Xov], spec_vars: List[Xov]): (Expr, Expr, List[Xov]) =
    throw Usererror(List("Induction over temporal formulas (construct_ind) is not part of this build"))
}

trait ProoflemmaAbsent {
  /**
   * Ignores the rule name and both goal numbers and ends in fail, so no changed Devinfo comes
   * back.
   */
  def sequencing_prooflemma(rulename: String, devinfo: Devinfo, goalno: Int, lemmagoalno: Int): Devinfo = fail
}
