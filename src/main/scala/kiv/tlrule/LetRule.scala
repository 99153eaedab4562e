/*
 * Offers let* and let as right and left interactive TL rules. Each is a private lazy Inttlrule
 * from TLRuleGenerator whose test, rule, test_arg, rule_arg and update methods the rule machinery
 * calls in that order. The let* pair takes every calculus rule whose r_hash matches
 * Hashval.hashval_vl_itllet, and the let pair uses the single rule seqprogs.prg_var.
 */
package kiv.tlrule

import kiv.kivstate.Devinfo
import kiv.proof.{Goalinfo, Seq, Tree}
import kiv.rule._
import kiv.tlrule.TLRuleGenerator._
import kiv.tl.seqprogs
import kiv.util.Hashval

/**
 * Local variables (let* and let) of the chosen program formula: the declared variables become
 * fresh existentially quantified variables with their initial values.
 */
object LetRule {

  /** let*: the rules of kiv.tl for let* */
  private lazy val itllet_r = right("tl let* right", rules_with_hash(Hashval.hashval_vl_itllet))
  /**
   * rules_with_hash concatenates tl_basics, tl_execs and tl_unws in that order, keeps the rules
   * whose r_hash equals the given hash, and combines them with r_or. At a position, this combined
   * rule must still give exactly one test result for let* to be offered.
   */
  def tl_itllet_r_test(seq: Seq, goalinfo: Goalinfo, devinfo: Devinfo): Testresult = itllet_r.test(seq, goalinfo, devinfo)
  def tl_itllet_r_rule(seq: Seq, goalinfo: Goalinfo, testres: Testresult, devinfo: Devinfo): Ruleresult = itllet_r.rule(seq, goalinfo, testres, devinfo)
  def tl_itllet_r_test_arg(seq: Seq, goalinfo: Goalinfo, devinfo: Devinfo, args: Ruleargs): Testresult = itllet_r.test_arg(seq, goalinfo, devinfo, args)
  def tl_itllet_r_rule_arg(seq: Seq, goalinfo: Goalinfo, testres: Testresult, devinfo: Devinfo, args: Ruleargs): Ruleresult =
    itllet_r.rule_arg(seq, goalinfo, testres, devinfo, args)
  def update_tl_itllet_r_rule(tree: Tree, goalinfo: Goalinfo, rest: Rulerestargs): List[Goalinfo] = itllet_r.update(tree, goalinfo, rest)

  private lazy val itllet_l = left("tl let* left", rules_with_hash(Hashval.hashval_vl_itllet))
  def tl_itllet_l_test(seq: Seq, goalinfo: Goalinfo, devinfo: Devinfo): Testresult = itllet_l.test(seq, goalinfo, devinfo)
  def tl_itllet_l_rule(seq: Seq, goalinfo: Goalinfo, testres: Testresult, devinfo: Devinfo): Ruleresult = itllet_l.rule(seq, goalinfo, testres, devinfo)
  def tl_itllet_l_test_arg(seq: Seq, goalinfo: Goalinfo, devinfo: Devinfo, args: Ruleargs): Testresult = itllet_l.test_arg(seq, goalinfo, devinfo, args)
  def tl_itllet_l_rule_arg(seq: Seq, goalinfo: Goalinfo, testres: Testresult, devinfo: Devinfo, args: Ruleargs): Ruleresult =
    itllet_l.rule_arg(seq, goalinfo, testres, devinfo, args)
  def update_tl_itllet_l_rule(tree: Tree, goalinfo: Goalinfo, rest: Rulerestargs): List[Goalinfo] = itllet_l.update(tree, goalinfo, rest)

  /** let: new variables for the declared ones */
  private lazy val let_r = right("tl let right", seqprogs.prg_var)
  /**
   * Unlike let*, this is one fixed rule from seqprogs; the test still needs exactly one result at
   * some succedent main formula of a main goal.
   */
  def tl_let_r_test(seq: Seq, goalinfo: Goalinfo, devinfo: Devinfo): Testresult = let_r.test(seq, goalinfo, devinfo)
  def tl_let_r_rule(seq: Seq, goalinfo: Goalinfo, testres: Testresult, devinfo: Devinfo): Ruleresult = let_r.rule(seq, goalinfo, testres, devinfo)
  def tl_let_r_test_arg(seq: Seq, goalinfo: Goalinfo, devinfo: Devinfo, args: Ruleargs): Testresult = let_r.test_arg(seq, goalinfo, devinfo, args)
  def tl_let_r_rule_arg(seq: Seq, goalinfo: Goalinfo, testres: Testresult, devinfo: Devinfo, args: Ruleargs): Ruleresult =
    let_r.rule_arg(seq, goalinfo, testres, devinfo, args)
  def update_tl_let_r_rule(tree: Tree, goalinfo: Goalinfo, rest: Rulerestargs): List[Goalinfo] = let_r.update(tree, goalinfo, rest)

  /**
   * Left variant: only antecedent positions 1 to antmainfmano are tried, and a position argument
   * on the right side is rejected by admissible.
   */
  private lazy val let_l = left("tl let left", seqprogs.prg_var)
  def tl_let_l_test(seq: Seq, goalinfo: Goalinfo, devinfo: Devinfo): Testresult = let_l.test(seq, goalinfo, devinfo)
  def tl_let_l_rule(seq: Seq, goalinfo: Goalinfo, testres: Testresult, devinfo: Devinfo): Ruleresult = let_l.rule(seq, goalinfo, testres, devinfo)
  def tl_let_l_test_arg(seq: Seq, goalinfo: Goalinfo, devinfo: Devinfo, args: Ruleargs): Testresult = let_l.test_arg(seq, goalinfo, devinfo, args)
  def tl_let_l_rule_arg(seq: Seq, goalinfo: Goalinfo, testres: Testresult, devinfo: Devinfo, args: Ruleargs): Ruleresult =
    let_l.rule_arg(seq, goalinfo, testres, devinfo, args)
  /**
   * Yields rest.newrainfos unchanged, so their order must match the premises the rule produced.
   */
  def update_tl_let_l_rule(tree: Tree, goalinfo: Goalinfo, rest: Rulerestargs): List[Goalinfo] = let_l.update(tree, goalinfo, rest)
}
