/*
 * Turns the two loop forms, while* and while, into sequent rules. For each of three seqprogs
 * schemas per loop (the plain one, the weak_loop and the weak_term variant), TLRuleGenerator's
 * right and left each build one rule object, twelve in all. Every rule object is reached through
 * five forwarding methods (test, rule, test_arg, rule_arg and update), so this object adds no
 * logic of its own. The rule methods take a Testresult, as returned by the matching test method,
 * and the _arg methods pass their Ruleargs through as given.
 */
package kiv.tlrule

import kiv.kivstate.Devinfo
import kiv.proof.{Goalinfo, Seq, Tree}
import kiv.rule._
import kiv.tlrule.TLRuleGenerator._
import kiv.tl.seqprogs

/**
 * The loops while* (no step for the test) and while of the chosen program formula: unfolded into
 * the terminating and the looping case, or (unwind, exit) strengthened to one of them.
 */
object WhileRules {

  /** while*: exit or one more iteration */
  private lazy val itlwhile_r = right("tl while* right", seqprogs.prg_itlwhl)
  /**
   * Each rule is a lazy val, so the right(...) call that builds it runs on the first call of any
   * of its five methods and is then reused. If building it throws, Scala tries again on the next
   * access instead of keeping the failure.
   */
  def tl_itlwhile_r_test(seq: Seq, goalinfo: Goalinfo, devinfo: Devinfo): Testresult = itlwhile_r.test(seq, goalinfo, devinfo)
  def tl_itlwhile_r_rule(seq: Seq, goalinfo: Goalinfo, testres: Testresult, devinfo: Devinfo): Ruleresult = itlwhile_r.rule(seq, goalinfo, testres, devinfo)
  /**
   * The _arg variants take a Ruleargs as their last parameter and hand it to the generated rule as
   * is; the plain test and rule methods take none.
   */
  def tl_itlwhile_r_test_arg(seq: Seq, goalinfo: Goalinfo, devinfo: Devinfo, args: Ruleargs): Testresult = itlwhile_r.test_arg(seq, goalinfo, devinfo, args)
  def tl_itlwhile_r_rule_arg(seq: Seq, goalinfo: Goalinfo, testres: Testresult, devinfo: Devinfo, args: Ruleargs): Ruleresult =
    itlwhile_r.rule_arg(seq, goalinfo, testres, devinfo, args)
  /**
   * update maps a proof tree, a goal info and the remaining rule arguments to a list of goal infos
   * by asking the same itlwhile_r instance, so all five methods share one generated rule.
   */
  def update_tl_itlwhile_r_rule(tree: Tree, goalinfo: Goalinfo, rest: Rulerestargs): List[Goalinfo] = itlwhile_r.update(tree, goalinfo, rest)

  /**
   * Built from the same schema prg_itlwhl as itlwhile_r, but with left instead of right. The two
   * differ only in that generator call and their name strings, so a change to the while* unfolding
   * belongs in seqprogs and affects both sides.
   */
  private lazy val itlwhile_l = left("tl while* left", seqprogs.prg_itlwhl)
  def tl_itlwhile_l_test(seq: Seq, goalinfo: Goalinfo, devinfo: Devinfo): Testresult = itlwhile_l.test(seq, goalinfo, devinfo)
  def tl_itlwhile_l_rule(seq: Seq, goalinfo: Goalinfo, testres: Testresult, devinfo: Devinfo): Ruleresult = itlwhile_l.rule(seq, goalinfo, testres, devinfo)
  def tl_itlwhile_l_test_arg(seq: Seq, goalinfo: Goalinfo, devinfo: Devinfo, args: Ruleargs): Testresult = itlwhile_l.test_arg(seq, goalinfo, devinfo, args)
  def tl_itlwhile_l_rule_arg(seq: Seq, goalinfo: Goalinfo, testres: Testresult, devinfo: Devinfo, args: Ruleargs): Ruleresult =
    itlwhile_l.rule_arg(seq, goalinfo, testres, devinfo, args)
  def update_tl_itlwhile_l_rule(tree: Tree, goalinfo: Goalinfo, rest: Rulerestargs): List[Goalinfo] = itlwhile_l.update(tree, goalinfo, rest)

  /** while*: the case of one more iteration */
  private lazy val itlwhile_unw_r = right("tl while* unwind right", seqprogs.prg_itlwhl_weak_loop)
  /**
   * Built from prg_itlwhl_weak_loop rather than prg_itlwhl. Apart from that schema and its name,
   * it is wired exactly like itlwhile_r, down to the argument order of each forwarding call.
   */
  def tl_itlwhile_unw_r_test(seq: Seq, goalinfo: Goalinfo, devinfo: Devinfo): Testresult = itlwhile_unw_r.test(seq, goalinfo, devinfo)
  def tl_itlwhile_unw_r_rule(seq: Seq, goalinfo: Goalinfo, testres: Testresult, devinfo: Devinfo): Ruleresult = itlwhile_unw_r.rule(seq, goalinfo, testres, devinfo)
  def tl_itlwhile_unw_r_test_arg(seq: Seq, goalinfo: Goalinfo, devinfo: Devinfo, args: Ruleargs): Testresult = itlwhile_unw_r.test_arg(seq, goalinfo, devinfo, args)
  def tl_itlwhile_unw_r_rule_arg(seq: Seq, goalinfo: Goalinfo, testres: Testresult, devinfo: Devinfo, args: Ruleargs): Ruleresult =
    itlwhile_unw_r.rule_arg(seq, goalinfo, testres, devinfo, args)
  def update_tl_itlwhile_unw_r_rule(tree: Tree, goalinfo: Goalinfo, rest: Rulerestargs): List[Goalinfo] = itlwhile_unw_r.update(tree, goalinfo, rest)

  /**
   * Left counterpart of itlwhile_unw_r, sharing the weak_loop schema.
   */
  private lazy val itlwhile_unw_l = left("tl while* unwind left", seqprogs.prg_itlwhl_weak_loop)
  def tl_itlwhile_unw_l_test(seq: Seq, goalinfo: Goalinfo, devinfo: Devinfo): Testresult = itlwhile_unw_l.test(seq, goalinfo, devinfo)
  def tl_itlwhile_unw_l_rule(seq: Seq, goalinfo: Goalinfo, testres: Testresult, devinfo: Devinfo): Ruleresult = itlwhile_unw_l.rule(seq, goalinfo, testres, devinfo)
  def tl_itlwhile_unw_l_test_arg(seq: Seq, goalinfo: Goalinfo, devinfo: Devinfo, args: Ruleargs): Testresult = itlwhile_unw_l.test_arg(seq, goalinfo, devinfo, args)
  def tl_itlwhile_unw_l_rule_arg(seq: Seq, goalinfo: Goalinfo, testres: Testresult, devinfo: Devinfo, args: Ruleargs): Ruleresult =
    itlwhile_unw_l.rule_arg(seq, goalinfo, testres, devinfo, args)
  def update_tl_itlwhile_unw_l_rule(tree: Tree, goalinfo: Goalinfo, rest: Rulerestargs): List[Goalinfo] = itlwhile_unw_l.update(tree, goalinfo, rest)

  /** while*: the terminating case */
  private lazy val itlwhile_exit_r = right("tl while* exit right", seqprogs.prg_itlwhl_weak_term)
  /**
   * Built from prg_itlwhl_weak_term; together with the unwind pair it gives the two single-case
   * variants of while*, each on both sides.
   */
  def tl_itlwhile_exit_r_test(seq: Seq, goalinfo: Goalinfo, devinfo: Devinfo): Testresult = itlwhile_exit_r.test(seq, goalinfo, devinfo)
  def tl_itlwhile_exit_r_rule(seq: Seq, goalinfo: Goalinfo, testres: Testresult, devinfo: Devinfo): Ruleresult = itlwhile_exit_r.rule(seq, goalinfo, testres, devinfo)
  def tl_itlwhile_exit_r_test_arg(seq: Seq, goalinfo: Goalinfo, devinfo: Devinfo, args: Ruleargs): Testresult = itlwhile_exit_r.test_arg(seq, goalinfo, devinfo, args)
  def tl_itlwhile_exit_r_rule_arg(seq: Seq, goalinfo: Goalinfo, testres: Testresult, devinfo: Devinfo, args: Ruleargs): Ruleresult =
    itlwhile_exit_r.rule_arg(seq, goalinfo, testres, devinfo, args)
  def update_tl_itlwhile_exit_r_rule(tree: Tree, goalinfo: Goalinfo, rest: Rulerestargs): List[Goalinfo] = itlwhile_exit_r.update(tree, goalinfo, rest)

  /**
   * Left counterpart of itlwhile_exit_r, over the same weak_term schema.
   */
  private lazy val itlwhile_exit_l = left("tl while* exit left", seqprogs.prg_itlwhl_weak_term)
  def tl_itlwhile_exit_l_test(seq: Seq, goalinfo: Goalinfo, devinfo: Devinfo): Testresult = itlwhile_exit_l.test(seq, goalinfo, devinfo)
  def tl_itlwhile_exit_l_rule(seq: Seq, goalinfo: Goalinfo, testres: Testresult, devinfo: Devinfo): Ruleresult = itlwhile_exit_l.rule(seq, goalinfo, testres, devinfo)
  def tl_itlwhile_exit_l_test_arg(seq: Seq, goalinfo: Goalinfo, devinfo: Devinfo, args: Ruleargs): Testresult = itlwhile_exit_l.test_arg(seq, goalinfo, devinfo, args)
  def tl_itlwhile_exit_l_rule_arg(seq: Seq, goalinfo: Goalinfo, testres: Testresult, devinfo: Devinfo, args: Ruleargs): Ruleresult =
    itlwhile_exit_l.rule_arg(seq, goalinfo, testres, devinfo, args)
  def update_tl_itlwhile_exit_l_rule(tree: Tree, goalinfo: Goalinfo, rest: Rulerestargs): List[Goalinfo] = itlwhile_exit_l.update(tree, goalinfo, rest)

  /** while: exit or one more iteration */
  private lazy val while_r = right("tl while right", seqprogs.prg_whl)
  /**
   * The while rules from here on repeat the six while* rules one for one. They swap prg_itlwhl and
   * its variants for prg_whl, prg_whl_weak_loop and prg_whl_weak_term, and "while*" for "while" in
   * the name string.
   */
  def tl_while_r_test(seq: Seq, goalinfo: Goalinfo, devinfo: Devinfo): Testresult = while_r.test(seq, goalinfo, devinfo)
  def tl_while_r_rule(seq: Seq, goalinfo: Goalinfo, testres: Testresult, devinfo: Devinfo): Ruleresult = while_r.rule(seq, goalinfo, testres, devinfo)
  def tl_while_r_test_arg(seq: Seq, goalinfo: Goalinfo, devinfo: Devinfo, args: Ruleargs): Testresult = while_r.test_arg(seq, goalinfo, devinfo, args)
  def tl_while_r_rule_arg(seq: Seq, goalinfo: Goalinfo, testres: Testresult, devinfo: Devinfo, args: Ruleargs): Ruleresult =
    while_r.rule_arg(seq, goalinfo, testres, devinfo, args)
  def update_tl_while_r_rule(tree: Tree, goalinfo: Goalinfo, rest: Rulerestargs): List[Goalinfo] = while_r.update(tree, goalinfo, rest)

  /**
   * Left counterpart of while_r; both are built from prg_whl.
   */
  private lazy val while_l = left("tl while left", seqprogs.prg_whl)
  def tl_while_l_test(seq: Seq, goalinfo: Goalinfo, devinfo: Devinfo): Testresult = while_l.test(seq, goalinfo, devinfo)
  def tl_while_l_rule(seq: Seq, goalinfo: Goalinfo, testres: Testresult, devinfo: Devinfo): Ruleresult = while_l.rule(seq, goalinfo, testres, devinfo)
  def tl_while_l_test_arg(seq: Seq, goalinfo: Goalinfo, devinfo: Devinfo, args: Ruleargs): Testresult = while_l.test_arg(seq, goalinfo, devinfo, args)
  def tl_while_l_rule_arg(seq: Seq, goalinfo: Goalinfo, testres: Testresult, devinfo: Devinfo, args: Ruleargs): Ruleresult =
    while_l.rule_arg(seq, goalinfo, testres, devinfo, args)
  def update_tl_while_l_rule(tree: Tree, goalinfo: Goalinfo, rest: Rulerestargs): List[Goalinfo] = while_l.update(tree, goalinfo, rest)

  /** while: the case of one more iteration */
  private lazy val while_unw_r = right("tl while unwind right", seqprogs.prg_whl_weak_loop)
  /**
   * Uses prg_whl_weak_loop, the while form of the schema behind itlwhile_unw_r.
   */
  def tl_while_unw_r_test(seq: Seq, goalinfo: Goalinfo, devinfo: Devinfo): Testresult = while_unw_r.test(seq, goalinfo, devinfo)
  def tl_while_unw_r_rule(seq: Seq, goalinfo: Goalinfo, testres: Testresult, devinfo: Devinfo): Ruleresult = while_unw_r.rule(seq, goalinfo, testres, devinfo)
  def tl_while_unw_r_test_arg(seq: Seq, goalinfo: Goalinfo, devinfo: Devinfo, args: Ruleargs): Testresult = while_unw_r.test_arg(seq, goalinfo, devinfo, args)
  def tl_while_unw_r_rule_arg(seq: Seq, goalinfo: Goalinfo, testres: Testresult, devinfo: Devinfo, args: Ruleargs): Ruleresult =
    while_unw_r.rule_arg(seq, goalinfo, testres, devinfo, args)
  def update_tl_while_unw_r_rule(tree: Tree, goalinfo: Goalinfo, rest: Rulerestargs): List[Goalinfo] = while_unw_r.update(tree, goalinfo, rest)

  /**
   * Left counterpart of while_unw_r, over the same weak_loop schema.
   */
  private lazy val while_unw_l = left("tl while unwind left", seqprogs.prg_whl_weak_loop)
  def tl_while_unw_l_test(seq: Seq, goalinfo: Goalinfo, devinfo: Devinfo): Testresult = while_unw_l.test(seq, goalinfo, devinfo)
  def tl_while_unw_l_rule(seq: Seq, goalinfo: Goalinfo, testres: Testresult, devinfo: Devinfo): Ruleresult = while_unw_l.rule(seq, goalinfo, testres, devinfo)
  def tl_while_unw_l_test_arg(seq: Seq, goalinfo: Goalinfo, devinfo: Devinfo, args: Ruleargs): Testresult = while_unw_l.test_arg(seq, goalinfo, devinfo, args)
  def tl_while_unw_l_rule_arg(seq: Seq, goalinfo: Goalinfo, testres: Testresult, devinfo: Devinfo, args: Ruleargs): Ruleresult =
    while_unw_l.rule_arg(seq, goalinfo, testres, devinfo, args)
  def update_tl_while_unw_l_rule(tree: Tree, goalinfo: Goalinfo, rest: Rulerestargs): List[Goalinfo] = while_unw_l.update(tree, goalinfo, rest)

  /** while: the terminating case */
  private lazy val while_exit_r = right("tl while exit right", seqprogs.prg_whl_weak_term)
  /**
   * Uses prg_whl_weak_term, the while form of the schema behind itlwhile_exit_r.
   */
  def tl_while_exit_r_test(seq: Seq, goalinfo: Goalinfo, devinfo: Devinfo): Testresult = while_exit_r.test(seq, goalinfo, devinfo)
  def tl_while_exit_r_rule(seq: Seq, goalinfo: Goalinfo, testres: Testresult, devinfo: Devinfo): Ruleresult = while_exit_r.rule(seq, goalinfo, testres, devinfo)
  def tl_while_exit_r_test_arg(seq: Seq, goalinfo: Goalinfo, devinfo: Devinfo, args: Ruleargs): Testresult = while_exit_r.test_arg(seq, goalinfo, devinfo, args)
  def tl_while_exit_r_rule_arg(seq: Seq, goalinfo: Goalinfo, testres: Testresult, devinfo: Devinfo, args: Ruleargs): Ruleresult =
    while_exit_r.rule_arg(seq, goalinfo, testres, devinfo, args)
  def update_tl_while_exit_r_rule(tree: Tree, goalinfo: Goalinfo, rest: Rulerestargs): List[Goalinfo] = while_exit_r.update(tree, goalinfo, rest)

  /**
   * Left counterpart of while_exit_r; it is the last of the twelve generated rules.
   */
  private lazy val while_exit_l = left("tl while exit left", seqprogs.prg_whl_weak_term)
  def tl_while_exit_l_test(seq: Seq, goalinfo: Goalinfo, devinfo: Devinfo): Testresult = while_exit_l.test(seq, goalinfo, devinfo)
  def tl_while_exit_l_rule(seq: Seq, goalinfo: Goalinfo, testres: Testresult, devinfo: Devinfo): Ruleresult = while_exit_l.rule(seq, goalinfo, testres, devinfo)
  def tl_while_exit_l_test_arg(seq: Seq, goalinfo: Goalinfo, devinfo: Devinfo, args: Ruleargs): Testresult = while_exit_l.test_arg(seq, goalinfo, devinfo, args)
  def tl_while_exit_l_rule_arg(seq: Seq, goalinfo: Goalinfo, testres: Testresult, devinfo: Devinfo, args: Ruleargs): Ruleresult =
    while_exit_l.rule_arg(seq, goalinfo, testres, devinfo, args)
  /**
   * As with every update here, the result comes straight from the generated rule's update, with
   * tree, goal info and rest passed in the same order.
   */
  def update_tl_while_exit_l_rule(tree: Tree, goalinfo: Goalinfo, rest: Rulerestargs): List[Goalinfo] = while_exit_l.update(tree, goalinfo, rest)
}
