/*
 * Exposes four proof rules for the choose statements (choose* and choose, each on the right and
 * the left of the sequent), each as a group of five public methods. Each group forwards to one
 * lazily built rule object made by TLRuleGenerator's right or left from a rule name and a rule
 * function. That object is only created when one of its methods is first called, and all five then
 * share it. test (or test_arg) yields the Testresult that rule (or rule_arg) takes back, so a
 * caller runs test before rule.
 */
package kiv.tlrule

import kiv.kivstate.Devinfo
import kiv.proof.{Goalinfo, Seq, Tree}
import kiv.rule._
import kiv.tlrule.TLRuleGenerator._
import kiv.tl.seqprogs
import kiv.util.Hashval

/**
 * The choose statements (choose* and choose, with or without ifnone) of the chosen program
 * formula: values with the property are chosen, or the ifnone (abort) case applies.
 */
object ChooseRule {

  /** choose*: the rules of kiv.tl for choose* */
  private lazy val itlchoose_r = right("tl choose* right", any_of(rules_with_hash(Hashval.hashval_vl_itlchoose), rules_with_hash(Hashval.hashval_vl_fullitlchoose)))
  /**
   * Checks whether right-side choose* applies. The Testresult it returns is what
   * tl_itlchoose_r_rule expects.
   */
  def tl_itlchoose_r_test(seq: Seq, goalinfo: Goalinfo, devinfo: Devinfo): Testresult = itlchoose_r.test(seq, goalinfo, devinfo)
  /**
   * Does not test again: it relies on the Testresult from a preceding tl_itlchoose_r_test on the
   * same sequent and goal info, handed to the generator unchanged.
   */
  def tl_itlchoose_r_rule(seq: Seq, goalinfo: Goalinfo, testres: Testresult, devinfo: Devinfo): Ruleresult = itlchoose_r.rule(seq, goalinfo, testres, devinfo)
  def tl_itlchoose_r_test_arg(seq: Seq, goalinfo: Goalinfo, devinfo: Devinfo, args: Ruleargs): Testresult = itlchoose_r.test_arg(seq, goalinfo, devinfo, args)
  def tl_itlchoose_r_rule_arg(seq: Seq, goalinfo: Goalinfo, testres: Testresult, devinfo: Devinfo, args: Ruleargs): Ruleresult =
    itlchoose_r.rule_arg(seq, goalinfo, testres, devinfo, args)
  /**
   * Recomputes the Goalinfo list for an existing proof tree through the same generated rule, so
   * its result follows the side and rule functions fixed in itlchoose_r.
   */
  def update_tl_itlchoose_r_rule(tree: Tree, goalinfo: Goalinfo, rest: Rulerestargs): List[Goalinfo] = itlchoose_r.update(tree, goalinfo, rest)

  /**
   * Uses the same two hashed rule sets as itlchoose_r under its own name. The right and left
   * choose* rules stay alike only while both any_of lists are kept identical.
   */
  private lazy val itlchoose_l = left("tl choose* left", any_of(rules_with_hash(Hashval.hashval_vl_itlchoose), rules_with_hash(Hashval.hashval_vl_fullitlchoose)))
  def tl_itlchoose_l_test(seq: Seq, goalinfo: Goalinfo, devinfo: Devinfo): Testresult = itlchoose_l.test(seq, goalinfo, devinfo)
  def tl_itlchoose_l_rule(seq: Seq, goalinfo: Goalinfo, testres: Testresult, devinfo: Devinfo): Ruleresult = itlchoose_l.rule(seq, goalinfo, testres, devinfo)
  def tl_itlchoose_l_test_arg(seq: Seq, goalinfo: Goalinfo, devinfo: Devinfo, args: Ruleargs): Testresult = itlchoose_l.test_arg(seq, goalinfo, devinfo, args)
  def tl_itlchoose_l_rule_arg(seq: Seq, goalinfo: Goalinfo, testres: Testresult, devinfo: Devinfo, args: Ruleargs): Ruleresult =
    itlchoose_l.rule_arg(seq, goalinfo, testres, devinfo, args)
  def update_tl_itlchoose_l_rule(tree: Tree, goalinfo: Goalinfo, rest: Rulerestargs): List[Goalinfo] = itlchoose_l.update(tree, goalinfo, rest)

  /** choose: chosen values or the ifnone case */
  private lazy val choose_r = right("tl choose right", any_of(seqprogs.prg_chs, seqprogs.prg_fullchs))
  /**
   * Same forwarding pattern as the choose* methods: the Testresult from this test is the one
   * tl_choose_r_rule must receive.
   */
  def tl_choose_r_test(seq: Seq, goalinfo: Goalinfo, devinfo: Devinfo): Testresult = choose_r.test(seq, goalinfo, devinfo)
  def tl_choose_r_rule(seq: Seq, goalinfo: Goalinfo, testres: Testresult, devinfo: Devinfo): Ruleresult = choose_r.rule(seq, goalinfo, testres, devinfo)
  def tl_choose_r_test_arg(seq: Seq, goalinfo: Goalinfo, devinfo: Devinfo, args: Ruleargs): Testresult = choose_r.test_arg(seq, goalinfo, devinfo, args)
  def tl_choose_r_rule_arg(seq: Seq, goalinfo: Goalinfo, testres: Testresult, devinfo: Devinfo, args: Ruleargs): Ruleresult =
    choose_r.rule_arg(seq, goalinfo, testres, devinfo, args)
  def update_tl_choose_r_rule(tree: Tree, goalinfo: Goalinfo, rest: Rulerestargs): List[Goalinfo] = choose_r.update(tree, goalinfo, rest)

  /**
   * Left counterpart of choose_r, combining the same pair of seqprogs functions. Its behavior
   * differs from choose_r only in the builder (left instead of right) and the rule name.
   */
  private lazy val choose_l = left("tl choose left", any_of(seqprogs.prg_chs, seqprogs.prg_fullchs))
  def tl_choose_l_test(seq: Seq, goalinfo: Goalinfo, devinfo: Devinfo): Testresult = choose_l.test(seq, goalinfo, devinfo)
  def tl_choose_l_rule(seq: Seq, goalinfo: Goalinfo, testres: Testresult, devinfo: Devinfo): Ruleresult = choose_l.rule(seq, goalinfo, testres, devinfo)
  def tl_choose_l_test_arg(seq: Seq, goalinfo: Goalinfo, devinfo: Devinfo, args: Ruleargs): Testresult = choose_l.test_arg(seq, goalinfo, devinfo, args)
  def tl_choose_l_rule_arg(seq: Seq, goalinfo: Goalinfo, testres: Testresult, devinfo: Devinfo, args: Ruleargs): Ruleresult =
    choose_l.rule_arg(seq, goalinfo, testres, devinfo, args)
  /**
   * Goal-info update for left choose, delegated to choose_l like every other method in this group.
   */
  def update_tl_choose_l_rule(tree: Tree, goalinfo: Goalinfo, rest: Rulerestargs): List[Goalinfo] = choose_l.update(tree, goalinfo, rest)
}
