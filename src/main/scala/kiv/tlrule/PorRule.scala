/*
 * Offers or* and or, each as four interactive TL rules: right, left, split right and split left.
 * All are private lazy Inttlrules from TLRuleGenerator exposed through the usual test, rule,
 * test_arg, rule_arg and update methods. or* uses every calculus rule whose r_hash equals
 * Hashval.hashval_vl_itlpor, while or uses seqprogs.prg_or. The split forms keep the same TL rule
 * and side but set splitp, so their premises are run through seq_con afterwards. Callers test
 * first, apply with rule or rule_arg, then fetch the premises' goal infos with update.
 */
package kiv.tlrule

import kiv.kivstate.Devinfo
import kiv.proof.{Goalinfo, Seq, Tree}
import kiv.rule._
import kiv.tlrule.TLRuleGenerator._
import kiv.tl.seqprogs
import kiv.util.Hashval

/**
 * Nondeterministic choice "or*" and "or" of two programs in the chosen program formula: the
 * formula becomes the disjunction of both runs; the split variants give one premise for each.
 */
object PorRule {

  /** or*: the rules of kiv.tl for or* */
  private lazy val itlpor_r = right("tl or* right", rules_with_hash(Hashval.hashval_vl_itlpor))
  /**
   * Gives Oktestres when at least one succedent main formula makes the r_or of the matching or*
   * rules return exactly one test result.
   */
  def tl_itlpor_r_test(seq: Seq, goalinfo: Goalinfo, devinfo: Devinfo): Testresult = itlpor_r.test(seq, goalinfo, devinfo)
  def tl_itlpor_r_rule(seq: Seq, goalinfo: Goalinfo, testres: Testresult, devinfo: Devinfo): Ruleresult = itlpor_r.rule(seq, goalinfo, testres, devinfo)
  def tl_itlpor_r_test_arg(seq: Seq, goalinfo: Goalinfo, devinfo: Devinfo, args: Ruleargs): Testresult = itlpor_r.test_arg(seq, goalinfo, devinfo, args)
  def tl_itlpor_r_rule_arg(seq: Seq, goalinfo: Goalinfo, testres: Testresult, devinfo: Devinfo, args: Ruleargs): Ruleresult =
    itlpor_r.rule_arg(seq, goalinfo, testres, devinfo, args)
  def update_tl_itlpor_r_rule(tree: Tree, goalinfo: Goalinfo, rest: Rulerestargs): List[Goalinfo] = itlpor_r.update(tree, goalinfo, rest)

  /**
   * Uses the same matching or* rules as itlpor_r, tried only at antecedent main formulas 1 to
   * antmainfmano.
   */
  private lazy val itlpor_l = left("tl or* left", rules_with_hash(Hashval.hashval_vl_itlpor))
  def tl_itlpor_l_test(seq: Seq, goalinfo: Goalinfo, devinfo: Devinfo): Testresult = itlpor_l.test(seq, goalinfo, devinfo)
  def tl_itlpor_l_rule(seq: Seq, goalinfo: Goalinfo, testres: Testresult, devinfo: Devinfo): Ruleresult = itlpor_l.rule(seq, goalinfo, testres, devinfo)
  def tl_itlpor_l_test_arg(seq: Seq, goalinfo: Goalinfo, devinfo: Devinfo, args: Ruleargs): Testresult = itlpor_l.test_arg(seq, goalinfo, devinfo, args)
  def tl_itlpor_l_rule_arg(seq: Seq, goalinfo: Goalinfo, testres: Testresult, devinfo: Devinfo, args: Ruleargs): Ruleresult =
    itlpor_l.rule_arg(seq, goalinfo, testres, devinfo, args)
  def update_tl_itlpor_l_rule(tree: Tree, goalinfo: Goalinfo, rest: Rulerestargs): List[Goalinfo] = itlpor_l.update(tree, goalinfo, rest)

  /** or*: one premise per case */
  private lazy val itlpor_split_r = right_split("tl or* split right", rules_with_hash(Hashval.hashval_vl_itlpor))
  /**
   * The split rule composes the TL rule with operatorfct.r_star(seq_con) through r_post2.
   * test_fmapos checks that composed rule, so it too must give exactly one test result at a
   * position for the rule to be offered.
   */
  def tl_itlpor_split_r_test(seq: Seq, goalinfo: Goalinfo, devinfo: Devinfo): Testresult = itlpor_split_r.test(seq, goalinfo, devinfo)
  /**
   * After the rule is applied at the chosen position, r_star repeats seq_con on the premises, so
   * one premise can become several. rule_arg then turns the final state into the result named "tl
   * or* split right".
   */
  def tl_itlpor_split_r_rule(seq: Seq, goalinfo: Goalinfo, testres: Testresult, devinfo: Devinfo): Ruleresult = itlpor_split_r.rule(seq, goalinfo, testres, devinfo)
  def tl_itlpor_split_r_test_arg(seq: Seq, goalinfo: Goalinfo, devinfo: Devinfo, args: Ruleargs): Testresult = itlpor_split_r.test_arg(seq, goalinfo, devinfo, args)
  def tl_itlpor_split_r_rule_arg(seq: Seq, goalinfo: Goalinfo, testres: Testresult, devinfo: Devinfo, args: Ruleargs): Ruleresult =
    itlpor_split_r.rule_arg(seq, goalinfo, testres, devinfo, args)
  def update_tl_itlpor_split_r_rule(tree: Tree, goalinfo: Goalinfo, rest: Rulerestargs): List[Goalinfo] = itlpor_split_r.update(tree, goalinfo, rest)

  /**
   * Left split: antecedent positions only, with the same seq_con post-processing as the right
   * split.
   */
  private lazy val itlpor_split_l = left_split("tl or* split left", rules_with_hash(Hashval.hashval_vl_itlpor))
  def tl_itlpor_split_l_test(seq: Seq, goalinfo: Goalinfo, devinfo: Devinfo): Testresult = itlpor_split_l.test(seq, goalinfo, devinfo)
  def tl_itlpor_split_l_rule(seq: Seq, goalinfo: Goalinfo, testres: Testresult, devinfo: Devinfo): Ruleresult = itlpor_split_l.rule(seq, goalinfo, testres, devinfo)
  def tl_itlpor_split_l_test_arg(seq: Seq, goalinfo: Goalinfo, devinfo: Devinfo, args: Ruleargs): Testresult = itlpor_split_l.test_arg(seq, goalinfo, devinfo, args)
  def tl_itlpor_split_l_rule_arg(seq: Seq, goalinfo: Goalinfo, testres: Testresult, devinfo: Devinfo, args: Ruleargs): Ruleresult =
    itlpor_split_l.rule_arg(seq, goalinfo, testres, devinfo, args)
  /**
   * Returns rest.newrainfos, which must already hold one goal info per premise after splitting,
   * since nothing here changes their count.
   */
  def update_tl_itlpor_split_l_rule(tree: Tree, goalinfo: Goalinfo, rest: Rulerestargs): List[Goalinfo] = itlpor_split_l.update(tree, goalinfo, rest)

  /** or: one of the two programs */
  private lazy val por_r = right("tl or right", seqprogs.prg_or)
  /**
   * Uses the single rule seqprogs.prg_or instead of the hash-selected set used for or*.
   */
  def tl_por_r_test(seq: Seq, goalinfo: Goalinfo, devinfo: Devinfo): Testresult = por_r.test(seq, goalinfo, devinfo)
  def tl_por_r_rule(seq: Seq, goalinfo: Goalinfo, testres: Testresult, devinfo: Devinfo): Ruleresult = por_r.rule(seq, goalinfo, testres, devinfo)
  /**
   * Example: with sucmainfmano = 2, the position argument (Rightloc,3) fails admissible and gives
   * Notestres without running the rule test, while (Rightloc,2) is tested alone.
   */
  def tl_por_r_test_arg(seq: Seq, goalinfo: Goalinfo, devinfo: Devinfo, args: Ruleargs): Testresult = por_r.test_arg(seq, goalinfo, devinfo, args)
  def tl_por_r_rule_arg(seq: Seq, goalinfo: Goalinfo, testres: Testresult, devinfo: Devinfo, args: Ruleargs): Ruleresult =
    por_r.rule_arg(seq, goalinfo, testres, devinfo, args)
  def update_tl_por_r_rule(tree: Tree, goalinfo: Goalinfo, rest: Rulerestargs): List[Goalinfo] = por_r.update(tree, goalinfo, rest)

  private lazy val por_l = left("tl or left", seqprogs.prg_or)
  def tl_por_l_test(seq: Seq, goalinfo: Goalinfo, devinfo: Devinfo): Testresult = por_l.test(seq, goalinfo, devinfo)
  def tl_por_l_rule(seq: Seq, goalinfo: Goalinfo, testres: Testresult, devinfo: Devinfo): Ruleresult = por_l.rule(seq, goalinfo, testres, devinfo)
  def tl_por_l_test_arg(seq: Seq, goalinfo: Goalinfo, devinfo: Devinfo, args: Ruleargs): Testresult = por_l.test_arg(seq, goalinfo, devinfo, args)
  def tl_por_l_rule_arg(seq: Seq, goalinfo: Goalinfo, testres: Testresult, devinfo: Devinfo, args: Ruleargs): Ruleresult =
    por_l.rule_arg(seq, goalinfo, testres, devinfo, args)
  def update_tl_por_l_rule(tree: Tree, goalinfo: Goalinfo, rest: Rulerestargs): List[Goalinfo] = por_l.update(tree, goalinfo, rest)

  /** or: one premise per case */
  private lazy val por_split_r = right_split("tl or split right", seqprogs.prg_or)
  /**
   * Split variant of or right: seqprogs.prg_or followed by repeated seq_con on the premises.
   */
  def tl_por_split_r_test(seq: Seq, goalinfo: Goalinfo, devinfo: Devinfo): Testresult = por_split_r.test(seq, goalinfo, devinfo)
  def tl_por_split_r_rule(seq: Seq, goalinfo: Goalinfo, testres: Testresult, devinfo: Devinfo): Ruleresult = por_split_r.rule(seq, goalinfo, testres, devinfo)
  def tl_por_split_r_test_arg(seq: Seq, goalinfo: Goalinfo, devinfo: Devinfo, args: Ruleargs): Testresult = por_split_r.test_arg(seq, goalinfo, devinfo, args)
  def tl_por_split_r_rule_arg(seq: Seq, goalinfo: Goalinfo, testres: Testresult, devinfo: Devinfo, args: Ruleargs): Ruleresult =
    por_split_r.rule_arg(seq, goalinfo, testres, devinfo, args)
  def update_tl_por_split_r_rule(tree: Tree, goalinfo: Goalinfo, rest: Rulerestargs): List[Goalinfo] = por_split_r.update(tree, goalinfo, rest)

  /**
   * Split variant of or left: antecedent positions, with the same seq_con post-processing.
   */
  private lazy val por_split_l = left_split("tl or split left", seqprogs.prg_or)
  def tl_por_split_l_test(seq: Seq, goalinfo: Goalinfo, devinfo: Devinfo): Testresult = por_split_l.test(seq, goalinfo, devinfo)
  def tl_por_split_l_rule(seq: Seq, goalinfo: Goalinfo, testres: Testresult, devinfo: Devinfo): Ruleresult = por_split_l.rule(seq, goalinfo, testres, devinfo)
  def tl_por_split_l_test_arg(seq: Seq, goalinfo: Goalinfo, devinfo: Devinfo, args: Ruleargs): Testresult = por_split_l.test_arg(seq, goalinfo, devinfo, args)
  def tl_por_split_l_rule_arg(seq: Seq, goalinfo: Goalinfo, testres: Testresult, devinfo: Devinfo, args: Ruleargs): Ruleresult =
    por_split_l.rule_arg(seq, goalinfo, testres, devinfo, args)
  /**
   * Yields rest.newrainfos unchanged, with no step bookkeeping.
   */
  def update_tl_por_split_l_rule(tree: Tree, goalinfo: Goalinfo, rest: Rulerestargs): List[Goalinfo] = por_split_l.update(tree, goalinfo, rest)
}
