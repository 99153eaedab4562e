/*
 * Builds step, discard and focus rules for the path quantifiers from two predicates, pexp and
 * pallp, which the generic testers and rule builders of RuleGenerator apply. The step rules are
 * generated lazily by TLRuleGenerator from ctl.ctl_pex_step. The discard and focus rules all run
 * drop_quantifier through gen_rule_arg and differ only in side, predicate and whether the rest of
 * the sequent must be static. Each non-arg rule passes its predicate and its *_rule_arg to
 * gen_rule_left or gen_rule_right, and every update function defers to generic_update_fun.
 */
package kiv.tlrule

import kiv.expr.Expr
import kiv.kivstate.Devinfo
import kiv.proof.{Goalinfo, Seq, Tree}
import kiv.rule._
import kiv.rule.RuleGenerator.{gen_rule_arg, gen_rule_left, gen_rule_right, gen_test_arg_left, gen_test_arg_right,
                               gen_test_left, gen_test_right, generic_update_fun}
import kiv.tl.{ctl, tlall}
import kiv.tlrule.TLRuleGenerator._
import kiv.util.basicfuns.print_error_anyfail

/**
 * Rules for the path quantifiers \E (pex) and \A (pall).
 * step: \E phi is computed into its present state and the next step (kiv.tl ctl).
 * discard: \E phi in the succedent and \A phi in the antecedent become phi (phi -> \E phi and
 * \A phi -> phi hold on every path).
 * focus: \E phi in the antecedent and \A phi in the succedent become phi when all other formulas
 * of the sequent are static (rigid or path closed), so one path may be fixed.
 */
object CTL {

  /**
   * devinfo is ignored; it is accepted only because the generic testers and rule builders expect a
   * predicate of this shape.
   */
  private def pexp(phi: Expr, devinfo: Devinfo): Boolean = phi.pexp
  private def pallp(phi: Expr, devinfo: Devinfo): Boolean = phi.pallp

  /**
   * There is one test per quantifier and side; the step, discard and focus rules of the same
   * quantifier and side have no test of their own.
   */
  def pex_r_test(seq: Seq, goalinfo: Goalinfo, devinfo: Devinfo): Testresult = gen_test_right(pexp)(seq, goalinfo, devinfo)
  def pex_r_test_arg(seq: Seq, goalinfo: Goalinfo, devinfo: Devinfo, args: Ruleargs): Testresult =
    gen_test_arg_right(pexp)(seq, goalinfo, devinfo, args)
  def pex_l_test(seq: Seq, goalinfo: Goalinfo, devinfo: Devinfo): Testresult = gen_test_left(pexp)(seq, goalinfo, devinfo)
  def pex_l_test_arg(seq: Seq, goalinfo: Goalinfo, devinfo: Devinfo, args: Ruleargs): Testresult =
    gen_test_arg_left(pexp)(seq, goalinfo, devinfo, args)
  def pall_r_test(seq: Seq, goalinfo: Goalinfo, devinfo: Devinfo): Testresult = gen_test_right(pallp)(seq, goalinfo, devinfo)
  def pall_r_test_arg(seq: Seq, goalinfo: Goalinfo, devinfo: Devinfo, args: Ruleargs): Testresult =
    gen_test_arg_right(pallp)(seq, goalinfo, devinfo, args)
  def pall_l_test(seq: Seq, goalinfo: Goalinfo, devinfo: Devinfo): Testresult = gen_test_left(pallp)(seq, goalinfo, devinfo)
  def pall_l_test_arg(seq: Seq, goalinfo: Goalinfo, devinfo: Devinfo, args: Ruleargs): Testresult =
    gen_test_arg_left(pallp)(seq, goalinfo, devinfo, args)

  /* ---------- step ---------- */

  private lazy val pex_step_r = right("pex step right", ctl.ctl_pex_step(tlall.tl_prepare))
  private lazy val pex_step_l = left("pex step left", ctl.ctl_pex_step(tlall.tl_prepare))

  def pex_step_r_rule(seq: Seq, goalinfo: Goalinfo, testres: Testresult, devinfo: Devinfo): Ruleresult =
    pex_step_r.rule(seq, goalinfo, testres, devinfo)
  def pex_step_r_rule_arg(seq: Seq, goalinfo: Goalinfo, testres: Testresult, devinfo: Devinfo, args: Ruleargs): Ruleresult =
    pex_step_r.rule_arg(seq, goalinfo, testres, devinfo, args)
  /**
   * Goal-info update after a right step, handled by the generated rule object.
   */
  def update_pex_step_r_rule(tree: Tree, goalinfo: Goalinfo, rest: Rulerestargs): List[Goalinfo] = pex_step_r.update(tree, goalinfo, rest)
  def pex_step_l_rule(seq: Seq, goalinfo: Goalinfo, testres: Testresult, devinfo: Devinfo): Ruleresult =
    pex_step_l.rule(seq, goalinfo, testres, devinfo)
  def pex_step_l_rule_arg(seq: Seq, goalinfo: Goalinfo, testres: Testresult, devinfo: Devinfo, args: Ruleargs): Ruleresult =
    pex_step_l.rule_arg(seq, goalinfo, testres, devinfo, args)
  def update_pex_step_l_rule(tree: Tree, goalinfo: Goalinfo, rest: Rulerestargs): List[Goalinfo] = pex_step_l.update(tree, goalinfo, rest)

  /* ---------- discard and focus ---------- */

  /** the formula under the path quantifier; for focus the rest of the sequent must be static */
  private def drop_quantifier(focusp: Boolean, name: String)(phi: Expr, rest: Seq, devinfo: Devinfo): List[Expr] = {
    // The check runs only for focus and covers antecedent and succedent alike. For example, with
    // pex focus left, one succedent formula that is not tl_staticp stops the rule with "pex focus
    // left: the other formulas of the sequent are not static.".
    if (focusp && !(rest.ant.fmalist1 ::: rest.suc.fmalist1).forall(_.tl_staticp))
      print_error_anyfail(name + ": the other formulas of the sequent are not static.")
    List(phi.fma)
  }

  def pex_discard_r_rule_arg(seq: Seq, goalinfo: Goalinfo, testres: Testresult, devinfo: Devinfo, args: Ruleargs): Ruleresult =
    // Discard passes false, so no static check is made: phi -> \E phi holds on any path.
    gen_rule_arg(Rightloc, "pex discard right", drop_quantifier(false, "pex discard right"))(seq, goalinfo, testres, devinfo, args)
  def pex_discard_r_rule(seq: Seq, goalinfo: Goalinfo, testres: Testresult, devinfo: Devinfo): Ruleresult =
    gen_rule_right("pex discard right", pexp, pex_discard_r_rule_arg)(seq, goalinfo, testres, devinfo)
  def update_pex_discard_r_rule(tree: Tree, goalinfo: Goalinfo, rest: Rulerestargs): List[Goalinfo] =
    // Discard and focus need no bookkeeping of their own, so each of their update functions defers
    // to generic_update_fun.
    generic_update_fun(tree, goalinfo, rest)

  def pall_discard_l_rule_arg(seq: Seq, goalinfo: Goalinfo, testres: Testresult, devinfo: Devinfo, args: Ruleargs): Ruleresult =
    // \A phi in the antecedent is weakened to phi, again without a static check.
    gen_rule_arg(Leftloc, "pall discard left", drop_quantifier(false, "pall discard left"))(seq, goalinfo, testres, devinfo, args)
  def pall_discard_l_rule(seq: Seq, goalinfo: Goalinfo, testres: Testresult, devinfo: Devinfo): Ruleresult =
    gen_rule_left("pall discard left", pallp, pall_discard_l_rule_arg)(seq, goalinfo, testres, devinfo)
  def update_pall_discard_l_rule(tree: Tree, goalinfo: Goalinfo, rest: Rulerestargs): List[Goalinfo] =
    generic_update_fun(tree, goalinfo, rest)

  def pex_focus_l_rule_arg(seq: Seq, goalinfo: Goalinfo, testres: Testresult, devinfo: Devinfo, args: Ruleargs): Ruleresult =
    // Focus on \E phi in the antecedent succeeds only when the rest of the sequent is static.
    gen_rule_arg(Leftloc, "pex focus left", drop_quantifier(true, "pex focus left"))(seq, goalinfo, testres, devinfo, args)
  def pex_focus_l_rule(seq: Seq, goalinfo: Goalinfo, testres: Testresult, devinfo: Devinfo): Ruleresult =
    gen_rule_left("pex focus left", pexp, pex_focus_l_rule_arg)(seq, goalinfo, testres, devinfo)
  def update_pex_focus_l_rule(tree: Tree, goalinfo: Goalinfo, rest: Rulerestargs): List[Goalinfo] =
    generic_update_fun(tree, goalinfo, rest)

  def pall_focus_r_rule_arg(seq: Seq, goalinfo: Goalinfo, testres: Testresult, devinfo: Devinfo, args: Ruleargs): Ruleresult =
    // \A phi in the succedent becomes phi under the same static requirement as pex focus left.
    gen_rule_arg(Rightloc, "pall focus right", drop_quantifier(true, "pall focus right"))(seq, goalinfo, testres, devinfo, args)
  def pall_focus_r_rule(seq: Seq, goalinfo: Goalinfo, testres: Testresult, devinfo: Devinfo): Ruleresult =
    gen_rule_right("pall focus right", pallp, pall_focus_r_rule_arg)(seq, goalinfo, testres, devinfo)
  def update_pall_focus_r_rule(tree: Tree, goalinfo: Goalinfo, rest: Rulerestargs): List[Goalinfo] =
    generic_update_fun(tree, goalinfo, rest)
}
