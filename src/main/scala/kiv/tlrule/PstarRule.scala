/*
 * Offers the iteration rule itl.prg_pstar as a right and a left interactive TL rule. Each is a
 * private lazy Inttlrule from TLRuleGenerator reached through test, rule, test_arg, rule_arg and
 * update. The right rule is tried only at succedent main formulas and the left one only at
 * antecedent ones. A position qualifies when the rule test there returns exactly one result.
 */
package kiv.tlrule

import kiv.kivstate.Devinfo
import kiv.proof.{Goalinfo, Seq, Tree}
import kiv.rule._
import kiv.tlrule.TLRuleGenerator._
import kiv.tl.itl

/**
 * The iteration alpha* of the chosen program formula: no iteration, or one more run of alpha.
 */
object PstarRule {

  /** unfolds the iteration */
  private lazy val pstar_r = right("tl pstar right", itl.prg_pstar)
  def tl_pstar_r_test(seq: Seq, goalinfo: Goalinfo, devinfo: Devinfo): Testresult = pstar_r.test(seq, goalinfo, devinfo)
  /**
   * With several qualifying formulas, rule asks "Apply tl pstar right on which formula?" through
   * lformat. The chosen button number minus one indexes the list of positions.
   */
  def tl_pstar_r_rule(seq: Seq, goalinfo: Goalinfo, testres: Testresult, devinfo: Devinfo): Ruleresult = pstar_r.rule(seq, goalinfo, testres, devinfo)
  def tl_pstar_r_test_arg(seq: Seq, goalinfo: Goalinfo, devinfo: Devinfo, args: Ruleargs): Testresult = pstar_r.test_arg(seq, goalinfo, devinfo, args)
  def tl_pstar_r_rule_arg(seq: Seq, goalinfo: Goalinfo, testres: Testresult, devinfo: Devinfo, args: Ruleargs): Ruleresult =
    pstar_r.rule_arg(seq, goalinfo, testres, devinfo, args)
  def update_tl_pstar_r_rule(tree: Tree, goalinfo: Goalinfo, rest: Rulerestargs): List[Goalinfo] = pstar_r.update(tree, goalinfo, rest)

  private lazy val pstar_l = left("tl pstar left", itl.prg_pstar)
  def tl_pstar_l_test(seq: Seq, goalinfo: Goalinfo, devinfo: Devinfo): Testresult = pstar_l.test(seq, goalinfo, devinfo)
  def tl_pstar_l_rule(seq: Seq, goalinfo: Goalinfo, testres: Testresult, devinfo: Devinfo): Ruleresult = pstar_l.rule(seq, goalinfo, testres, devinfo)
  def tl_pstar_l_test_arg(seq: Seq, goalinfo: Goalinfo, devinfo: Devinfo, args: Ruleargs): Testresult = pstar_l.test_arg(seq, goalinfo, devinfo, args)
  def tl_pstar_l_rule_arg(seq: Seq, goalinfo: Goalinfo, testres: Testresult, devinfo: Devinfo, args: Ruleargs): Ruleresult =
    pstar_l.rule_arg(seq, goalinfo, testres, devinfo, args)
  def update_tl_pstar_l_rule(tree: Tree, goalinfo: Goalinfo, rest: Rulerestargs): List[Goalinfo] = pstar_l.update(tree, goalinfo, rest)
}
