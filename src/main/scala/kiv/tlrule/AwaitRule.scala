/*
 * Exposes a left and a right rule that unfold an await statement, both built from parprogs.par_awt
 * by the right and left generators of TLRuleGenerator. Every public function forwards to the
 * matching member (test, rule, test_arg, rule_arg, update) of await_r or await_l.
 */
package kiv.tlrule

import kiv.kivstate.Devinfo
import kiv.proof.{Goalinfo, Seq, Tree}
import kiv.rule._
import kiv.tlrule.TLRuleGenerator._
import kiv.tl.parprogs

/**
 * The await statement of the chosen program formula: it either proceeds (its condition holds) or
 * is blocked for a step (kiv.tl parprogs).
 */
object AwaitRule {

  /** unfolds the await statement */
  private lazy val await_r = right("tl await right", parprogs.par_awt)
  /**
   * The right-hand entry points share await_r, which is created lazily on first use.
   */
  def tl_await_r_test(seq: Seq, goalinfo: Goalinfo, devinfo: Devinfo): Testresult = await_r.test(seq, goalinfo, devinfo)
  def tl_await_r_rule(seq: Seq, goalinfo: Goalinfo, testres: Testresult, devinfo: Devinfo): Ruleresult = await_r.rule(seq, goalinfo, testres, devinfo)
  def tl_await_r_test_arg(seq: Seq, goalinfo: Goalinfo, devinfo: Devinfo, args: Ruleargs): Testresult = await_r.test_arg(seq, goalinfo, devinfo, args)
  def tl_await_r_rule_arg(seq: Seq, goalinfo: Goalinfo, testres: Testresult, devinfo: Devinfo, args: Ruleargs): Ruleresult =
    await_r.rule_arg(seq, goalinfo, testres, devinfo, args)
  /**
   * Goal-info update after the right await rule has been applied.
   */
  def update_tl_await_r_rule(tree: Tree, goalinfo: Goalinfo, rest: Rulerestargs): List[Goalinfo] = await_r.update(tree, goalinfo, rest)

  /**
   * Same par_awt step, applied to an antecedent formula.
   */
  private lazy val await_l = left("tl await left", parprogs.par_awt)
  def tl_await_l_test(seq: Seq, goalinfo: Goalinfo, devinfo: Devinfo): Testresult = await_l.test(seq, goalinfo, devinfo)
  def tl_await_l_rule(seq: Seq, goalinfo: Goalinfo, testres: Testresult, devinfo: Devinfo): Ruleresult = await_l.rule(seq, goalinfo, testres, devinfo)
  def tl_await_l_test_arg(seq: Seq, goalinfo: Goalinfo, devinfo: Devinfo, args: Ruleargs): Testresult = await_l.test_arg(seq, goalinfo, devinfo, args)
  def tl_await_l_rule_arg(seq: Seq, goalinfo: Goalinfo, testres: Testresult, devinfo: Devinfo, args: Ruleargs): Ruleresult =
    await_l.rule_arg(seq, goalinfo, testres, devinfo, args)
  /**
   * Goal-info update for the left rule, through the same await_l object.
   */
  def update_tl_await_l_rule(tree: Tree, goalinfo: Goalinfo, rest: Rulerestargs): List[Goalinfo] = await_l.update(tree, goalinfo, rest)
}
