/*
 * Offers skip and abort as right and left interactive TL rules, built by TLRuleGenerator from
 * seqprogs.prg_skp and seqprogs.prg_abort. Each pair shares one TL rule and differs only in the
 * side whose main formulas are searched. Every public method forwards to its private lazy
 * Inttlrule.
 */
package kiv.tlrule

import kiv.kivstate.Devinfo
import kiv.proof.{Goalinfo, Seq, Tree}
import kiv.rule._
import kiv.tlrule.TLRuleGenerator._
import kiv.tl.seqprogs

/**
 * skip (one step without change) and abort (no terminating run) of the chosen program formula.
 */
object SkipAbort {

  /** executes skip */
  private lazy val skip_r = right("tl skip right", seqprogs.prg_skp)
  /**
   * Gives Oktestres only for a main goal of a dynamic sequent (tl_dynp_seq) with a succedent main
   * formula where prg_skp's test gives exactly one result; side goals give Notestres.
   */
  def tl_skip_r_test(seq: Seq, goalinfo: Goalinfo, devinfo: Devinfo): Testresult = skip_r.test(seq, goalinfo, devinfo)
  def tl_skip_r_rule(seq: Seq, goalinfo: Goalinfo, testres: Testresult, devinfo: Devinfo): Ruleresult = skip_r.rule(seq, goalinfo, testres, devinfo)
  def tl_skip_r_test_arg(seq: Seq, goalinfo: Goalinfo, devinfo: Devinfo, args: Ruleargs): Testresult = skip_r.test_arg(seq, goalinfo, devinfo, args)
  def tl_skip_r_rule_arg(seq: Seq, goalinfo: Goalinfo, testres: Testresult, devinfo: Devinfo, args: Ruleargs): Ruleresult =
    skip_r.rule_arg(seq, goalinfo, testres, devinfo, args)
  def update_tl_skip_r_rule(tree: Tree, goalinfo: Goalinfo, rest: Rulerestargs): List[Goalinfo] = skip_r.update(tree, goalinfo, rest)

  /**
   * Only antecedent positions 1 to antmainfmano are tried. With antmainfmano = 0, List.range(1, 1)
   * is empty and the test gives Notestres.
   */
  private lazy val skip_l = left("tl skip left", seqprogs.prg_skp)
  def tl_skip_l_test(seq: Seq, goalinfo: Goalinfo, devinfo: Devinfo): Testresult = skip_l.test(seq, goalinfo, devinfo)
  def tl_skip_l_rule(seq: Seq, goalinfo: Goalinfo, testres: Testresult, devinfo: Devinfo): Ruleresult = skip_l.rule(seq, goalinfo, testres, devinfo)
  def tl_skip_l_test_arg(seq: Seq, goalinfo: Goalinfo, devinfo: Devinfo, args: Ruleargs): Testresult = skip_l.test_arg(seq, goalinfo, devinfo, args)
  def tl_skip_l_rule_arg(seq: Seq, goalinfo: Goalinfo, testres: Testresult, devinfo: Devinfo, args: Ruleargs): Ruleresult =
    skip_l.rule_arg(seq, goalinfo, testres, devinfo, args)
  def update_tl_skip_l_rule(tree: Tree, goalinfo: Goalinfo, rest: Rulerestargs): List[Goalinfo] = skip_l.update(tree, goalinfo, rest)

  /** executes abort */
  private lazy val abort_r = right("tl abort right", seqprogs.prg_abort)
  /**
   * Uses the same Inttlrule mechanics with seqprogs.prg_abort; rule_arg with an empty argument
   * defers to rule, which may prompt for a formula.
   */
  def tl_abort_r_test(seq: Seq, goalinfo: Goalinfo, devinfo: Devinfo): Testresult = abort_r.test(seq, goalinfo, devinfo)
  def tl_abort_r_rule(seq: Seq, goalinfo: Goalinfo, testres: Testresult, devinfo: Devinfo): Ruleresult = abort_r.rule(seq, goalinfo, testres, devinfo)
  def tl_abort_r_test_arg(seq: Seq, goalinfo: Goalinfo, devinfo: Devinfo, args: Ruleargs): Testresult = abort_r.test_arg(seq, goalinfo, devinfo, args)
  def tl_abort_r_rule_arg(seq: Seq, goalinfo: Goalinfo, testres: Testresult, devinfo: Devinfo, args: Ruleargs): Ruleresult =
    abort_r.rule_arg(seq, goalinfo, testres, devinfo, args)
  def update_tl_abort_r_rule(tree: Tree, goalinfo: Goalinfo, rest: Rulerestargs): List[Goalinfo] = abort_r.update(tree, goalinfo, rest)

  /**
   * Left abort: a right-side position argument fails admissible, so rule_arg calls basicfuns.fail.
   */
  private lazy val abort_l = left("tl abort left", seqprogs.prg_abort)
  def tl_abort_l_test(seq: Seq, goalinfo: Goalinfo, devinfo: Devinfo): Testresult = abort_l.test(seq, goalinfo, devinfo)
  def tl_abort_l_rule(seq: Seq, goalinfo: Goalinfo, testres: Testresult, devinfo: Devinfo): Ruleresult = abort_l.rule(seq, goalinfo, testres, devinfo)
  def tl_abort_l_test_arg(seq: Seq, goalinfo: Goalinfo, devinfo: Devinfo, args: Ruleargs): Testresult = abort_l.test_arg(seq, goalinfo, devinfo, args)
  def tl_abort_l_rule_arg(seq: Seq, goalinfo: Goalinfo, testres: Testresult, devinfo: Devinfo, args: Ruleargs): Ruleresult =
    abort_l.rule_arg(seq, goalinfo, testres, devinfo, args)
  /**
   * Returns rest.newrainfos unchanged; tltoplevel.tl_calculate_step_update is not applied here.
   */
  def update_tl_abort_l_rule(tree: Tree, goalinfo: Goalinfo, rest: Rulerestargs): List[Goalinfo] = abort_l.update(tree, goalinfo, rest)
}
