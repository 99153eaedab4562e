/*
 * Exposes a left and a right rule that execute an assignment of the chosen program formula, both
 * built from seqprogs.prg_asg by the right and left generators of TLRuleGenerator. Each public
 * function only forwards to the matching member (test, rule, test_arg, rule_arg, update) of
 * assign_r or assign_l.
 */
package kiv.tlrule

import kiv.kivstate.Devinfo
import kiv.proof.{Goalinfo, Seq, Tree}
import kiv.rule._
import kiv.tlrule.TLRuleGenerator._
import kiv.tl.seqprogs

/**
 * The (parallel) assignment of the chosen program formula is executed (kiv.tl seqprogs prg_asg).
 */
object AssignRule {

  /** executes the assignment */
  private lazy val assign_r = right("tl assign right", seqprogs.prg_asg)
  /**
   * All five right-hand entry points share the single assign_r, which is created lazily on first
   * use.
   */
  def tl_assign_r_test(seq: Seq, goalinfo: Goalinfo, devinfo: Devinfo): Testresult = assign_r.test(seq, goalinfo, devinfo)
  def tl_assign_r_rule(seq: Seq, goalinfo: Goalinfo, testres: Testresult, devinfo: Devinfo): Ruleresult = assign_r.rule(seq, goalinfo, testres, devinfo)
  def tl_assign_r_test_arg(seq: Seq, goalinfo: Goalinfo, devinfo: Devinfo, args: Ruleargs): Testresult = assign_r.test_arg(seq, goalinfo, devinfo, args)
  def tl_assign_r_rule_arg(seq: Seq, goalinfo: Goalinfo, testres: Testresult, devinfo: Devinfo, args: Ruleargs): Ruleresult =
    assign_r.rule_arg(seq, goalinfo, testres, devinfo, args)
  /**
   * Goal-info update after an applied right assignment rule, handled by the same generated rule
   * object.
   */
  def update_tl_assign_r_rule(tree: Tree, goalinfo: Goalinfo, rest: Rulerestargs): List[Goalinfo] = assign_r.update(tree, goalinfo, rest)

  /**
   * Mirror of assign_r for the antecedent, built from the same seqprogs.prg_asg step.
   */
  private lazy val assign_l = left("tl assign left", seqprogs.prg_asg)
  def tl_assign_l_test(seq: Seq, goalinfo: Goalinfo, devinfo: Devinfo): Testresult = assign_l.test(seq, goalinfo, devinfo)
  def tl_assign_l_rule(seq: Seq, goalinfo: Goalinfo, testres: Testresult, devinfo: Devinfo): Ruleresult = assign_l.rule(seq, goalinfo, testres, devinfo)
  def tl_assign_l_test_arg(seq: Seq, goalinfo: Goalinfo, devinfo: Devinfo, args: Ruleargs): Testresult = assign_l.test_arg(seq, goalinfo, devinfo, args)
  def tl_assign_l_rule_arg(seq: Seq, goalinfo: Goalinfo, testres: Testresult, devinfo: Devinfo, args: Ruleargs): Ruleresult =
    assign_l.rule_arg(seq, goalinfo, testres, devinfo, args)
  def update_tl_assign_l_rule(tree: Tree, goalinfo: Goalinfo, rest: Rulerestargs): List[Goalinfo] = assign_l.update(tree, goalinfo, rest)
}
