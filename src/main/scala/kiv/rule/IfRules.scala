package kiv.rule

import kiv.kivstate.Devinfo
import kiv.proof.{Goalinfo, Seq}

/**
 * The tests of the rules for conditionals (if, if positive, if negative on either side) under the
 * names the heuristics use; the rules of dynamic logic (DLRules) define them.
 */
object IfRules {
  def if_l_test_arg(seq: Seq, goalinfo: Goalinfo, devinfo: Devinfo, args: Ruleargs): Testresult = DLRules.if_l_test_arg(seq, goalinfo, devinfo, args)
  def if_r_test_arg(seq: Seq, goalinfo: Goalinfo, devinfo: Devinfo, args: Ruleargs): Testresult = DLRules.if_r_test_arg(seq, goalinfo, devinfo, args)
  def if_l_pos_test_arg(seq: Seq, goalinfo: Goalinfo, devinfo: Devinfo, args: Ruleargs): Testresult = DLRules.if_l_pos_test_arg(seq, goalinfo, devinfo, args)
  def if_r_pos_test_arg(seq: Seq, goalinfo: Goalinfo, devinfo: Devinfo, args: Ruleargs): Testresult = DLRules.if_r_pos_test_arg(seq, goalinfo, devinfo, args)
  def if_l_neg_test_arg(seq: Seq, goalinfo: Goalinfo, devinfo: Devinfo, args: Ruleargs): Testresult = DLRules.if_l_neg_test_arg(seq, goalinfo, devinfo, args)
  def if_r_neg_test_arg(seq: Seq, goalinfo: Goalinfo, devinfo: Devinfo, args: Ruleargs): Testresult = DLRules.if_r_neg_test_arg(seq, goalinfo, devinfo, args)
}
