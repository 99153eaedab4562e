/*
 * Exposes eight proof rules for interleaving in the chosen program formula: ipar and nfipar, each
 * on the right and the left, in a normal and a split form. The ipar rules are built from
 * wfpar.par_ilv alone. The nfipar rules combine nfpar_nfilv with the rely-guarantee box and
 * diamond functions of rgboxdianfpar through any_of. Normal forms use TLRuleGenerator's right and
 * left, split forms right_split and left_split, each on the same rule function. Each rule is a
 * lazy val behind five forwarding methods, and test runs before rule, which consumes its
 * Testresult.
 */
package kiv.tlrule

import kiv.kivstate.Devinfo
import kiv.proof.{Goalinfo, Seq, Tree}
import kiv.rule._
import kiv.tlrule.TLRuleGenerator._
import kiv.tl.{nfpar, rgboxdianfpar, wfpar}

/**
 * Interleaving (ipar) and non-fair interleaving (nfipar) of the chosen program formula: the
 * left or the right component steps first. The split variants give one premise for each case.
 */
object IparRules {

  /** interleaving: left or right component first */
  private lazy val ipar_r = right("tl ipar right", wfpar.par_ilv)
  /**
   * Test for right-side ipar. The rule object is created by the first call to any of its five
   * methods and is then reused.
   */
  def tl_ipar_r_test(seq: Seq, goalinfo: Goalinfo, devinfo: Devinfo): Testresult = ipar_r.test(seq, goalinfo, devinfo)
  /**
   * Applies right-side ipar using the Testresult from tl_ipar_r_test, handed to the generated rule
   * unchanged.
   */
  def tl_ipar_r_rule(seq: Seq, goalinfo: Goalinfo, testres: Testresult, devinfo: Devinfo): Ruleresult = ipar_r.rule(seq, goalinfo, testres, devinfo)
  def tl_ipar_r_test_arg(seq: Seq, goalinfo: Goalinfo, devinfo: Devinfo, args: Ruleargs): Testresult = ipar_r.test_arg(seq, goalinfo, devinfo, args)
  def tl_ipar_r_rule_arg(seq: Seq, goalinfo: Goalinfo, testres: Testresult, devinfo: Devinfo, args: Ruleargs): Ruleresult =
    ipar_r.rule_arg(seq, goalinfo, testres, devinfo, args)
  /**
   * Recomputes the Goalinfo list of an existing proof tree through ipar_r, so it follows whatever
   * par_ilv and right produce.
   */
  def update_tl_ipar_r_rule(tree: Tree, goalinfo: Goalinfo, rest: Rulerestargs): List[Goalinfo] = ipar_r.update(tree, goalinfo, rest)

  /**
   * Left ipar, built from the same wfpar.par_ilv as ipar_r. The two sides differ only in builder
   * and rule name.
   */
  private lazy val ipar_l = left("tl ipar left", wfpar.par_ilv)
  def tl_ipar_l_test(seq: Seq, goalinfo: Goalinfo, devinfo: Devinfo): Testresult = ipar_l.test(seq, goalinfo, devinfo)
  def tl_ipar_l_rule(seq: Seq, goalinfo: Goalinfo, testres: Testresult, devinfo: Devinfo): Ruleresult = ipar_l.rule(seq, goalinfo, testres, devinfo)
  def tl_ipar_l_test_arg(seq: Seq, goalinfo: Goalinfo, devinfo: Devinfo, args: Ruleargs): Testresult = ipar_l.test_arg(seq, goalinfo, devinfo, args)
  def tl_ipar_l_rule_arg(seq: Seq, goalinfo: Goalinfo, testres: Testresult, devinfo: Devinfo, args: Ruleargs): Ruleresult =
    ipar_l.rule_arg(seq, goalinfo, testres, devinfo, args)
  def update_tl_ipar_l_rule(tree: Tree, goalinfo: Goalinfo, rest: Rulerestargs): List[Goalinfo] = ipar_l.update(tree, goalinfo, rest)

  /** non-fair interleaving */
  private lazy val nfipar_r = right("tl nfipar right", any_of(nfpar.nfpar_nfilv, rgboxdianfpar.rg_box_nfilv, rgboxdianfpar.rg_dia_nfilv))
  /**
   * Test for right-side nfipar. Because the rule joins three functions with any_of, a formula can
   * be handled by either the plain non-fair function or one of the rely-guarantee box or diamond
   * functions.
   */
  def tl_nfipar_r_test(seq: Seq, goalinfo: Goalinfo, devinfo: Devinfo): Testresult = nfipar_r.test(seq, goalinfo, devinfo)
  def tl_nfipar_r_rule(seq: Seq, goalinfo: Goalinfo, testres: Testresult, devinfo: Devinfo): Ruleresult = nfipar_r.rule(seq, goalinfo, testres, devinfo)
  def tl_nfipar_r_test_arg(seq: Seq, goalinfo: Goalinfo, devinfo: Devinfo, args: Ruleargs): Testresult = nfipar_r.test_arg(seq, goalinfo, devinfo, args)
  def tl_nfipar_r_rule_arg(seq: Seq, goalinfo: Goalinfo, testres: Testresult, devinfo: Devinfo, args: Ruleargs): Ruleresult =
    nfipar_r.rule_arg(seq, goalinfo, testres, devinfo, args)
  def update_tl_nfipar_r_rule(tree: Tree, goalinfo: Goalinfo, rest: Rulerestargs): List[Goalinfo] = nfipar_r.update(tree, goalinfo, rest)

  /**
   * Left nfipar with the same three-function any_of list as nfipar_r. The split variants below
   * repeat this list too, so all four nfipar rules agree only while the four lists are kept
   * identical.
   */
  private lazy val nfipar_l = left("tl nfipar left", any_of(nfpar.nfpar_nfilv, rgboxdianfpar.rg_box_nfilv, rgboxdianfpar.rg_dia_nfilv))
  def tl_nfipar_l_test(seq: Seq, goalinfo: Goalinfo, devinfo: Devinfo): Testresult = nfipar_l.test(seq, goalinfo, devinfo)
  def tl_nfipar_l_rule(seq: Seq, goalinfo: Goalinfo, testres: Testresult, devinfo: Devinfo): Ruleresult = nfipar_l.rule(seq, goalinfo, testres, devinfo)
  def tl_nfipar_l_test_arg(seq: Seq, goalinfo: Goalinfo, devinfo: Devinfo, args: Ruleargs): Testresult = nfipar_l.test_arg(seq, goalinfo, devinfo, args)
  def tl_nfipar_l_rule_arg(seq: Seq, goalinfo: Goalinfo, testres: Testresult, devinfo: Devinfo, args: Ruleargs): Ruleresult =
    nfipar_l.rule_arg(seq, goalinfo, testres, devinfo, args)
  def update_tl_nfipar_l_rule(tree: Tree, goalinfo: Goalinfo, rest: Rulerestargs): List[Goalinfo] = nfipar_l.update(tree, goalinfo, rest)

  /** interleaving, one premise per case */
  private lazy val ipar_split_r = right_split("tl ipar split right", wfpar.par_ilv)
  /**
   * Test for the split form of right ipar, built with right_split on wfpar.par_ilv. Its Testresult
   * belongs to ipar_split_r and is not interchangeable with the one from tl_ipar_r_test.
   */
  def tl_ipar_split_r_test(seq: Seq, goalinfo: Goalinfo, devinfo: Devinfo): Testresult = ipar_split_r.test(seq, goalinfo, devinfo)
  def tl_ipar_split_r_rule(seq: Seq, goalinfo: Goalinfo, testres: Testresult, devinfo: Devinfo): Ruleresult = ipar_split_r.rule(seq, goalinfo, testres, devinfo)
  def tl_ipar_split_r_test_arg(seq: Seq, goalinfo: Goalinfo, devinfo: Devinfo, args: Ruleargs): Testresult = ipar_split_r.test_arg(seq, goalinfo, devinfo, args)
  def tl_ipar_split_r_rule_arg(seq: Seq, goalinfo: Goalinfo, testres: Testresult, devinfo: Devinfo, args: Ruleargs): Ruleresult =
    ipar_split_r.rule_arg(seq, goalinfo, testres, devinfo, args)
  def update_tl_ipar_split_r_rule(tree: Tree, goalinfo: Goalinfo, rest: Rulerestargs): List[Goalinfo] = ipar_split_r.update(tree, goalinfo, rest)

  /**
   * Left split ipar: the same function as ipar_l, only generated with left_split under a distinct
   * name.
   */
  private lazy val ipar_split_l = left_split("tl ipar split left", wfpar.par_ilv)
  def tl_ipar_split_l_test(seq: Seq, goalinfo: Goalinfo, devinfo: Devinfo): Testresult = ipar_split_l.test(seq, goalinfo, devinfo)
  def tl_ipar_split_l_rule(seq: Seq, goalinfo: Goalinfo, testres: Testresult, devinfo: Devinfo): Ruleresult = ipar_split_l.rule(seq, goalinfo, testres, devinfo)
  def tl_ipar_split_l_test_arg(seq: Seq, goalinfo: Goalinfo, devinfo: Devinfo, args: Ruleargs): Testresult = ipar_split_l.test_arg(seq, goalinfo, devinfo, args)
  def tl_ipar_split_l_rule_arg(seq: Seq, goalinfo: Goalinfo, testres: Testresult, devinfo: Devinfo, args: Ruleargs): Ruleresult =
    ipar_split_l.rule_arg(seq, goalinfo, testres, devinfo, args)
  def update_tl_ipar_split_l_rule(tree: Tree, goalinfo: Goalinfo, rest: Rulerestargs): List[Goalinfo] = ipar_split_l.update(tree, goalinfo, rest)

  /** non-fair interleaving, one premise per case */
  private lazy val nfipar_split_r = right_split("tl nfipar split right", any_of(nfpar.nfpar_nfilv, rgboxdianfpar.rg_box_nfilv, rgboxdianfpar.rg_dia_nfilv))
  /**
   * Test for the split form of right nfipar. It shares the rule functions of nfipar_r but is
   * generated with right_split.
   */
  def tl_nfipar_split_r_test(seq: Seq, goalinfo: Goalinfo, devinfo: Devinfo): Testresult = nfipar_split_r.test(seq, goalinfo, devinfo)
  def tl_nfipar_split_r_rule(seq: Seq, goalinfo: Goalinfo, testres: Testresult, devinfo: Devinfo): Ruleresult = nfipar_split_r.rule(seq, goalinfo, testres, devinfo)
  def tl_nfipar_split_r_test_arg(seq: Seq, goalinfo: Goalinfo, devinfo: Devinfo, args: Ruleargs): Testresult = nfipar_split_r.test_arg(seq, goalinfo, devinfo, args)
  def tl_nfipar_split_r_rule_arg(seq: Seq, goalinfo: Goalinfo, testres: Testresult, devinfo: Devinfo, args: Ruleargs): Ruleresult =
    nfipar_split_r.rule_arg(seq, goalinfo, testres, devinfo, args)
  def update_tl_nfipar_split_r_rule(tree: Tree, goalinfo: Goalinfo, rest: Rulerestargs): List[Goalinfo] = nfipar_split_r.update(tree, goalinfo, rest)

  /**
   * Left split nfipar, built from the same three functions as nfipar_l, so only the split builder
   * and the name tell them apart.
   */
  private lazy val nfipar_split_l = left_split("tl nfipar split left", any_of(nfpar.nfpar_nfilv, rgboxdianfpar.rg_box_nfilv, rgboxdianfpar.rg_dia_nfilv))
  def tl_nfipar_split_l_test(seq: Seq, goalinfo: Goalinfo, devinfo: Devinfo): Testresult = nfipar_split_l.test(seq, goalinfo, devinfo)
  def tl_nfipar_split_l_rule(seq: Seq, goalinfo: Goalinfo, testres: Testresult, devinfo: Devinfo): Ruleresult = nfipar_split_l.rule(seq, goalinfo, testres, devinfo)
  def tl_nfipar_split_l_test_arg(seq: Seq, goalinfo: Goalinfo, devinfo: Devinfo, args: Ruleargs): Testresult = nfipar_split_l.test_arg(seq, goalinfo, devinfo, args)
  def tl_nfipar_split_l_rule_arg(seq: Seq, goalinfo: Goalinfo, testres: Testresult, devinfo: Devinfo, args: Ruleargs): Ruleresult =
    nfipar_split_l.rule_arg(seq, goalinfo, testres, devinfo, args)
  /**
   * Goal-info update for left split nfipar, delegated to nfipar_split_l like the rest of its
   * group.
   */
  def update_tl_nfipar_split_l_rule(tree: Tree, goalinfo: Goalinfo, rest: Rulerestargs): List[Goalinfo] = nfipar_split_l.update(tree, goalinfo, rest)
}
