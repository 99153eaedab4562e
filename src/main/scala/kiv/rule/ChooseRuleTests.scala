package kiv.rule

import kiv.kivstate.Devinfo
import kiv.proof.{Goalinfo, Seq}

/** the tests of the rules for nondeterministic choice (or split) under the names the heuristics use */
object ChooseRule {
  def or_split_l_test_arg(seq: Seq, goalinfo: Goalinfo, devinfo: Devinfo, args: Ruleargs): Testresult =
    chooserule.or_split_l_test_arg(seq, goalinfo, devinfo, args)
  def or_split_r_test_arg(seq: Seq, goalinfo: Goalinfo, devinfo: Devinfo, args: Ruleargs): Testresult =
    chooserule.or_split_r_test_arg(seq, goalinfo, devinfo, args)
}
