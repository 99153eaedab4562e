/*
 * Exposes twelve proof rules for the conditionals in the chosen program formula: if* and if, each
 * in a full, a positive and a negative form, and each form on the right and the left. Every rule
 * is one lazily built object from TLRuleGenerator's right or left, given a rule name and a single
 * seqprogs function, and five public methods forward to it. The full forms use prg_itlif or
 * prg_if, the positive forms the _weak_pos functions and the negative forms the _weak_neg
 * functions. A caller runs test or test_arg first and passes its Testresult to rule or rule_arg,
 * while update recomputes goal infos for an existing proof tree.
 */
package kiv.tlrule

import kiv.kivstate.Devinfo
import kiv.proof.{Goalinfo, Seq, Tree}
import kiv.rule._
import kiv.tlrule.TLRuleGenerator._
import kiv.tl.seqprogs

/**
 * The conditionals if* (no step for the test) and if of the chosen program formula: both cases,
 * or (positive, negative) strengthened to the then or the else case.
 */
object IfRules {

  /** if*: both cases */
  private lazy val itlif_r = right("tl if* right", seqprogs.prg_itlif)
  /**
   * Test for right-side if*. Building itlif_r happens here or in whichever of its five methods is
   * called first, since the val is lazy.
   */
  def tl_itlif_r_test(seq: Seq, goalinfo: Goalinfo, devinfo: Devinfo): Testresult = itlif_r.test(seq, goalinfo, devinfo)
  /**
   * Applies right-side if* using the Testresult produced by tl_itlif_r_test, which it passes on to
   * the generated rule unchanged.
   */
  def tl_itlif_r_rule(seq: Seq, goalinfo: Goalinfo, testres: Testresult, devinfo: Devinfo): Ruleresult = itlif_r.rule(seq, goalinfo, testres, devinfo)
  def tl_itlif_r_test_arg(seq: Seq, goalinfo: Goalinfo, devinfo: Devinfo, args: Ruleargs): Testresult = itlif_r.test_arg(seq, goalinfo, devinfo, args)
  /**
   * Argument form of the test: the Ruleargs go to the generator together with the sequent, so the
   * result depends on both.
   */
  def tl_itlif_r_rule_arg(seq: Seq, goalinfo: Goalinfo, testres: Testresult, devinfo: Devinfo, args: Ruleargs): Ruleresult =
    itlif_r.rule_arg(seq, goalinfo, testres, devinfo, args)
  /**
   * Recomputes the Goalinfo list of an existing proof tree with the same generated rule that
   * tl_itlif_r_rule applied.
   */
  def update_tl_itlif_r_rule(tree: Tree, goalinfo: Goalinfo, rest: Rulerestargs): List[Goalinfo] = itlif_r.update(tree, goalinfo, rest)

  /**
   * Same function prg_itlif as itlif_r, only built with left and named separately. Changing the
   * function for one side leaves the other side as it was.
   */
  private lazy val itlif_l = left("tl if* left", seqprogs.prg_itlif)
  def tl_itlif_l_test(seq: Seq, goalinfo: Goalinfo, devinfo: Devinfo): Testresult = itlif_l.test(seq, goalinfo, devinfo)
  def tl_itlif_l_rule(seq: Seq, goalinfo: Goalinfo, testres: Testresult, devinfo: Devinfo): Ruleresult = itlif_l.rule(seq, goalinfo, testres, devinfo)
  def tl_itlif_l_test_arg(seq: Seq, goalinfo: Goalinfo, devinfo: Devinfo, args: Ruleargs): Testresult = itlif_l.test_arg(seq, goalinfo, devinfo, args)
  def tl_itlif_l_rule_arg(seq: Seq, goalinfo: Goalinfo, testres: Testresult, devinfo: Devinfo, args: Ruleargs): Ruleresult =
    itlif_l.rule_arg(seq, goalinfo, testres, devinfo, args)
  def update_tl_itlif_l_rule(tree: Tree, goalinfo: Goalinfo, rest: Rulerestargs): List[Goalinfo] = itlif_l.update(tree, goalinfo, rest)

  /** if*: the then case */
  private lazy val itlif_pos_r = right("tl if* positive right", seqprogs.prg_itlif_weak_pos)
  /**
   * Test for the then-only form on the right. It is backed by prg_itlif_weak_pos instead of
   * prg_itlif, so it is a separate rule with its own Testresult, which must not be mixed with
   * itlif_r's.
   */
  def tl_itlif_pos_r_test(seq: Seq, goalinfo: Goalinfo, devinfo: Devinfo): Testresult = itlif_pos_r.test(seq, goalinfo, devinfo)
  def tl_itlif_pos_r_rule(seq: Seq, goalinfo: Goalinfo, testres: Testresult, devinfo: Devinfo): Ruleresult = itlif_pos_r.rule(seq, goalinfo, testres, devinfo)
  def tl_itlif_pos_r_test_arg(seq: Seq, goalinfo: Goalinfo, devinfo: Devinfo, args: Ruleargs): Testresult = itlif_pos_r.test_arg(seq, goalinfo, devinfo, args)
  def tl_itlif_pos_r_rule_arg(seq: Seq, goalinfo: Goalinfo, testres: Testresult, devinfo: Devinfo, args: Ruleargs): Ruleresult =
    itlif_pos_r.rule_arg(seq, goalinfo, testres, devinfo, args)
  def update_tl_itlif_pos_r_rule(tree: Tree, goalinfo: Goalinfo, rest: Rulerestargs): List[Goalinfo] = itlif_pos_r.update(tree, goalinfo, rest)

  /**
   * Left then-only form of if*, sharing prg_itlif_weak_pos with itlif_pos_r. The two differ only
   * in builder and rule name.
   */
  private lazy val itlif_pos_l = left("tl if* positive left", seqprogs.prg_itlif_weak_pos)
  def tl_itlif_pos_l_test(seq: Seq, goalinfo: Goalinfo, devinfo: Devinfo): Testresult = itlif_pos_l.test(seq, goalinfo, devinfo)
  def tl_itlif_pos_l_rule(seq: Seq, goalinfo: Goalinfo, testres: Testresult, devinfo: Devinfo): Ruleresult = itlif_pos_l.rule(seq, goalinfo, testres, devinfo)
  def tl_itlif_pos_l_test_arg(seq: Seq, goalinfo: Goalinfo, devinfo: Devinfo, args: Ruleargs): Testresult = itlif_pos_l.test_arg(seq, goalinfo, devinfo, args)
  def tl_itlif_pos_l_rule_arg(seq: Seq, goalinfo: Goalinfo, testres: Testresult, devinfo: Devinfo, args: Ruleargs): Ruleresult =
    itlif_pos_l.rule_arg(seq, goalinfo, testres, devinfo, args)
  def update_tl_itlif_pos_l_rule(tree: Tree, goalinfo: Goalinfo, rest: Rulerestargs): List[Goalinfo] = itlif_pos_l.update(tree, goalinfo, rest)

  /** if*: the else case */
  private lazy val itlif_neg_r = right("tl if* negative right", seqprogs.prg_itlif_weak_neg)
  /**
   * Test for the else-only form of if* on the right, backed by prg_itlif_weak_neg. Its Testresult
   * belongs to itlif_neg_r alone.
   */
  def tl_itlif_neg_r_test(seq: Seq, goalinfo: Goalinfo, devinfo: Devinfo): Testresult = itlif_neg_r.test(seq, goalinfo, devinfo)
  def tl_itlif_neg_r_rule(seq: Seq, goalinfo: Goalinfo, testres: Testresult, devinfo: Devinfo): Ruleresult = itlif_neg_r.rule(seq, goalinfo, testres, devinfo)
  def tl_itlif_neg_r_test_arg(seq: Seq, goalinfo: Goalinfo, devinfo: Devinfo, args: Ruleargs): Testresult = itlif_neg_r.test_arg(seq, goalinfo, devinfo, args)
  def tl_itlif_neg_r_rule_arg(seq: Seq, goalinfo: Goalinfo, testres: Testresult, devinfo: Devinfo, args: Ruleargs): Ruleresult =
    itlif_neg_r.rule_arg(seq, goalinfo, testres, devinfo, args)
  def update_tl_itlif_neg_r_rule(tree: Tree, goalinfo: Goalinfo, rest: Rulerestargs): List[Goalinfo] = itlif_neg_r.update(tree, goalinfo, rest)

  /**
   * Left else-only form of if*, built with left from the same prg_itlif_weak_neg as itlif_neg_r.
   */
  private lazy val itlif_neg_l = left("tl if* negative left", seqprogs.prg_itlif_weak_neg)
  def tl_itlif_neg_l_test(seq: Seq, goalinfo: Goalinfo, devinfo: Devinfo): Testresult = itlif_neg_l.test(seq, goalinfo, devinfo)
  def tl_itlif_neg_l_rule(seq: Seq, goalinfo: Goalinfo, testres: Testresult, devinfo: Devinfo): Ruleresult = itlif_neg_l.rule(seq, goalinfo, testres, devinfo)
  def tl_itlif_neg_l_test_arg(seq: Seq, goalinfo: Goalinfo, devinfo: Devinfo, args: Ruleargs): Testresult = itlif_neg_l.test_arg(seq, goalinfo, devinfo, args)
  def tl_itlif_neg_l_rule_arg(seq: Seq, goalinfo: Goalinfo, testres: Testresult, devinfo: Devinfo, args: Ruleargs): Ruleresult =
    itlif_neg_l.rule_arg(seq, goalinfo, testres, devinfo, args)
  def update_tl_itlif_neg_l_rule(tree: Tree, goalinfo: Goalinfo, rest: Rulerestargs): List[Goalinfo] = itlif_neg_l.update(tree, goalinfo, rest)

  /** if: both cases */
  private lazy val if_r = right("tl if right", seqprogs.prg_if)
  /**
   * Test for right-side if, whose rule uses prg_if. These rules are kept apart from the if* rules
   * above, so each conditional kind has its own named rules.
   */
  def tl_if_r_test(seq: Seq, goalinfo: Goalinfo, devinfo: Devinfo): Testresult = if_r.test(seq, goalinfo, devinfo)
  def tl_if_r_rule(seq: Seq, goalinfo: Goalinfo, testres: Testresult, devinfo: Devinfo): Ruleresult = if_r.rule(seq, goalinfo, testres, devinfo)
  def tl_if_r_test_arg(seq: Seq, goalinfo: Goalinfo, devinfo: Devinfo, args: Ruleargs): Testresult = if_r.test_arg(seq, goalinfo, devinfo, args)
  def tl_if_r_rule_arg(seq: Seq, goalinfo: Goalinfo, testres: Testresult, devinfo: Devinfo, args: Ruleargs): Ruleresult =
    if_r.rule_arg(seq, goalinfo, testres, devinfo, args)
  def update_tl_if_r_rule(tree: Tree, goalinfo: Goalinfo, rest: Rulerestargs): List[Goalinfo] = if_r.update(tree, goalinfo, rest)

  /**
   * Left-side if from the same prg_if as if_r. Like every pair in this object, the sides agree
   * only while both lazy vals name the same function.
   */
  private lazy val if_l = left("tl if left", seqprogs.prg_if)
  def tl_if_l_test(seq: Seq, goalinfo: Goalinfo, devinfo: Devinfo): Testresult = if_l.test(seq, goalinfo, devinfo)
  def tl_if_l_rule(seq: Seq, goalinfo: Goalinfo, testres: Testresult, devinfo: Devinfo): Ruleresult = if_l.rule(seq, goalinfo, testres, devinfo)
  def tl_if_l_test_arg(seq: Seq, goalinfo: Goalinfo, devinfo: Devinfo, args: Ruleargs): Testresult = if_l.test_arg(seq, goalinfo, devinfo, args)
  def tl_if_l_rule_arg(seq: Seq, goalinfo: Goalinfo, testres: Testresult, devinfo: Devinfo, args: Ruleargs): Ruleresult =
    if_l.rule_arg(seq, goalinfo, testres, devinfo, args)
  def update_tl_if_l_rule(tree: Tree, goalinfo: Goalinfo, rest: Rulerestargs): List[Goalinfo] = if_l.update(tree, goalinfo, rest)

  /** if: the then case */
  private lazy val if_pos_r = right("tl if positive right", seqprogs.prg_if_weak_pos)
  /**
   * Test for the then-only form of if on the right, backed by prg_if_weak_pos. It pairs with
   * tl_if_pos_r_rule, which takes its Testresult.
   */
  def tl_if_pos_r_test(seq: Seq, goalinfo: Goalinfo, devinfo: Devinfo): Testresult = if_pos_r.test(seq, goalinfo, devinfo)
  def tl_if_pos_r_rule(seq: Seq, goalinfo: Goalinfo, testres: Testresult, devinfo: Devinfo): Ruleresult = if_pos_r.rule(seq, goalinfo, testres, devinfo)
  def tl_if_pos_r_test_arg(seq: Seq, goalinfo: Goalinfo, devinfo: Devinfo, args: Ruleargs): Testresult = if_pos_r.test_arg(seq, goalinfo, devinfo, args)
  def tl_if_pos_r_rule_arg(seq: Seq, goalinfo: Goalinfo, testres: Testresult, devinfo: Devinfo, args: Ruleargs): Ruleresult =
    if_pos_r.rule_arg(seq, goalinfo, testres, devinfo, args)
  def update_tl_if_pos_r_rule(tree: Tree, goalinfo: Goalinfo, rest: Rulerestargs): List[Goalinfo] = if_pos_r.update(tree, goalinfo, rest)

  /**
   * Left then-only form of if, sharing prg_if_weak_pos with if_pos_r but built with left under its
   * own name.
   */
  private lazy val if_pos_l = left("tl if positive left", seqprogs.prg_if_weak_pos)
  def tl_if_pos_l_test(seq: Seq, goalinfo: Goalinfo, devinfo: Devinfo): Testresult = if_pos_l.test(seq, goalinfo, devinfo)
  def tl_if_pos_l_rule(seq: Seq, goalinfo: Goalinfo, testres: Testresult, devinfo: Devinfo): Ruleresult = if_pos_l.rule(seq, goalinfo, testres, devinfo)
  def tl_if_pos_l_test_arg(seq: Seq, goalinfo: Goalinfo, devinfo: Devinfo, args: Ruleargs): Testresult = if_pos_l.test_arg(seq, goalinfo, devinfo, args)
  def tl_if_pos_l_rule_arg(seq: Seq, goalinfo: Goalinfo, testres: Testresult, devinfo: Devinfo, args: Ruleargs): Ruleresult =
    if_pos_l.rule_arg(seq, goalinfo, testres, devinfo, args)
  def update_tl_if_pos_l_rule(tree: Tree, goalinfo: Goalinfo, rest: Rulerestargs): List[Goalinfo] = if_pos_l.update(tree, goalinfo, rest)

  /** if: the else case */
  private lazy val if_neg_r = right("tl if negative right", seqprogs.prg_if_weak_neg)
  /**
   * Test for the else-only form of if on the right, backed by prg_if_weak_neg. The rule and update
   * methods below use the same lazily built if_neg_r.
   */
  def tl_if_neg_r_test(seq: Seq, goalinfo: Goalinfo, devinfo: Devinfo): Testresult = if_neg_r.test(seq, goalinfo, devinfo)
  def tl_if_neg_r_rule(seq: Seq, goalinfo: Goalinfo, testres: Testresult, devinfo: Devinfo): Ruleresult = if_neg_r.rule(seq, goalinfo, testres, devinfo)
  def tl_if_neg_r_test_arg(seq: Seq, goalinfo: Goalinfo, devinfo: Devinfo, args: Ruleargs): Testresult = if_neg_r.test_arg(seq, goalinfo, devinfo, args)
  def tl_if_neg_r_rule_arg(seq: Seq, goalinfo: Goalinfo, testres: Testresult, devinfo: Devinfo, args: Ruleargs): Ruleresult =
    if_neg_r.rule_arg(seq, goalinfo, testres, devinfo, args)
  def update_tl_if_neg_r_rule(tree: Tree, goalinfo: Goalinfo, rest: Rulerestargs): List[Goalinfo] = if_neg_r.update(tree, goalinfo, rest)

  /**
   * Left else-only form of if. It is the last of the six right/left pairs, and like the others it
   * differs from its right partner only in builder and rule name.
   */
  private lazy val if_neg_l = left("tl if negative left", seqprogs.prg_if_weak_neg)
  def tl_if_neg_l_test(seq: Seq, goalinfo: Goalinfo, devinfo: Devinfo): Testresult = if_neg_l.test(seq, goalinfo, devinfo)
  def tl_if_neg_l_rule(seq: Seq, goalinfo: Goalinfo, testres: Testresult, devinfo: Devinfo): Ruleresult = if_neg_l.rule(seq, goalinfo, testres, devinfo)
  def tl_if_neg_l_test_arg(seq: Seq, goalinfo: Goalinfo, devinfo: Devinfo, args: Ruleargs): Testresult = if_neg_l.test_arg(seq, goalinfo, devinfo, args)
  def tl_if_neg_l_rule_arg(seq: Seq, goalinfo: Goalinfo, testres: Testresult, devinfo: Devinfo, args: Ruleargs): Ruleresult =
    if_neg_l.rule_arg(seq, goalinfo, testres, devinfo, args)
  /**
   * Goal-info update for left else-only if, delegated to if_neg_l like the other four methods of
   * its group.
   */
  def update_tl_if_neg_l_rule(tree: Tree, goalinfo: Goalinfo, rest: Rulerestargs): List[Goalinfo] = if_neg_l.update(tree, goalinfo, rest)
}
