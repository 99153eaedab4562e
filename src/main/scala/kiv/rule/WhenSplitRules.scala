package kiv.rule

import kiv.kivstate.Devinfo
import kiv.proof.{Goalinfo, Seq}

/** the tests of the rules "when split left" and "when split right" of WhenRule */
object WhenSplitLeftRule {
  def checkArguments(seq: Seq, goalinfo: Goalinfo, devinfo: Devinfo, args: Ruleargs): Testresult =
    WhenRule.when_split_l_test_arg(seq, goalinfo, devinfo, args)
}

object WhenSplitRightRule {
  def checkArguments(seq: Seq, goalinfo: Goalinfo, devinfo: Devinfo, args: Ruleargs): Testresult =
    WhenRule.when_split_r_test_arg(seq, goalinfo, devinfo, args)
}
