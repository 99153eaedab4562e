// Placeholder: the content of these rules is not part of the tree; each is never applicable (see README).
package kiv.rule

import kiv.kivstate.Devinfo
import kiv.proof.{Goalinfo, Maingoaltype, Seq, Tree}
import kiv.util.basicfuns.fail

/**
 * Every test here answers Notestres for any input, and rule, rule_arg and update call fail; their
 * result type Nothing lets them stand where any result type is expected.
 */
object notapplicable {
  val test: (Seq, Goalinfo, Devinfo) => Testresult = (_, _, _) => Notestres
  val rule: (Seq, Goalinfo, Testresult, Devinfo) => Nothing = (_, _, _, _) => fail
  val test_arg: (Seq, Goalinfo, Devinfo, Ruleargs) => Testresult = (_, _, _, _) => Notestres
  val rule_arg: (Seq, Goalinfo, Testresult, Devinfo, Ruleargs) => Nothing = (_, _, _, _, _) => fail
  val update: (Tree, Goalinfo, Rulerestargs) => List[Goalinfo] = (_, _, _) => fail
  /**
   * Wraps a main-goal rule whose argument test is testarg; the plain test, the rule and the update
   * come from notapplicable.
   */
  def rulewrapper(name: String, testarg: (Seq, Goalinfo, Devinfo, Ruleargs) => Testresult): RuleWrapper =
    new RuleWrapper(name, Set(Maingoaltype), test, rule, testarg, rule_arg, update)
}

object trace {
  import notapplicable._
  /**
   * Aliases only, so the trace tests on both sides always answer Notestres.
   */
  val trace_r_test = test; val trace_r_rule = rule; val trace_r_test_arg = test_arg; val trace_r_rule_arg = rule_arg
  val trace_l_test = test; val trace_l_rule = rule; val trace_l_test_arg = test_arg; val trace_l_rule_arg = rule_arg
}

object WhenRule {
  val testRightArg = notapplicable.test_arg
  val testLeftArg = notapplicable.test_arg
  val when_split_r_test_arg = notapplicable.test_arg
  val when_split_l_test_arg = notapplicable.test_arg
  /**
   * Pairs each name with its argument test; all four are notapplicable.test_arg, so
   * WhenSplitLeftRule and WhenSplitRightRule also get Notestres.
   */
  val all_when_rules: List[Anyrule] = List(("when right", testRightArg), ("when left", testLeftArg),
    ("when split right", when_split_r_test_arg), ("when split left", when_split_l_test_arg)).map(p => notapplicable.rulewrapper(p._1, p._2))
}

trait QuantsChoice {
  import notapplicable._
  /**
   * Any type mixing this in gets the same never-applicable choice functions for both sides.
   */
  val choice_l_test = test; val choice_l_rule = rule; val choice_l_test_arg = test_arg; val choice_l_rule_arg = rule_arg
  val choice_r_test = test; val choice_r_rule = rule; val choice_r_test_arg = test_arg; val choice_r_rule_arg = rule_arg
}
