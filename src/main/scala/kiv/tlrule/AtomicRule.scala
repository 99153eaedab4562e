/*
 * Exposes a left and a right rule that execute an atomic statement in one step. Both are generated
 * by TLRuleGenerator from the rule set that rules_with_hash selects for Hashval.hashval_vl_atomic,
 * and every public function forwards to atomic_r or atomic_l.
 */
package kiv.tlrule

import kiv.kivstate.Devinfo
import kiv.proof.{Goalinfo, Seq, Tree}
import kiv.rule._
import kiv.tlrule.TLRuleGenerator._
import kiv.util.Hashval

/**
 * An atomic statement of the chosen program formula is executed in one step.
 */
object AtomicRule {

  /** the rules of kiv.tl for atomic statements */
  private lazy val atomic_r = right("tl atomic right", rules_with_hash(Hashval.hashval_vl_atomic))
  /**
   * The four right-hand entry points share atomic_r, which is created lazily when one of them is
   * first called.
   */
  def tl_atomic_r_test(seq: Seq, goalinfo: Goalinfo, devinfo: Devinfo): Testresult = atomic_r.test(seq, goalinfo, devinfo)
  def tl_atomic_r_rule(seq: Seq, goalinfo: Goalinfo, testres: Testresult, devinfo: Devinfo): Ruleresult = atomic_r.rule(seq, goalinfo, testres, devinfo)
  def tl_atomic_r_test_arg(seq: Seq, goalinfo: Goalinfo, devinfo: Devinfo, args: Ruleargs): Testresult = atomic_r.test_arg(seq, goalinfo, devinfo, args)
  def tl_atomic_r_rule_arg(seq: Seq, goalinfo: Goalinfo, testres: Testresult, devinfo: Devinfo, args: Ruleargs): Ruleresult =
    atomic_r.rule_arg(seq, goalinfo, testres, devinfo, args)

  /**
   * Same rule set as atomic_r, applied to an antecedent formula.
   */
  private lazy val atomic_l = left("tl atomic left", rules_with_hash(Hashval.hashval_vl_atomic))
  def tl_atomic_l_test(seq: Seq, goalinfo: Goalinfo, devinfo: Devinfo): Testresult = atomic_l.test(seq, goalinfo, devinfo)
  def tl_atomic_l_rule(seq: Seq, goalinfo: Goalinfo, testres: Testresult, devinfo: Devinfo): Ruleresult = atomic_l.rule(seq, goalinfo, testres, devinfo)
  def tl_atomic_l_test_arg(seq: Seq, goalinfo: Goalinfo, devinfo: Devinfo, args: Ruleargs): Testresult = atomic_l.test_arg(seq, goalinfo, devinfo, args)
  def tl_atomic_l_rule_arg(seq: Seq, goalinfo: Goalinfo, testres: Testresult, devinfo: Devinfo, args: Ruleargs): Ruleresult =
    atomic_l.rule_arg(seq, goalinfo, testres, devinfo, args)
}
