package kiv.rule

import kiv.kivstate.Devinfo
import kiv.proof.{Goalinfo, Goaltype, Seq, Tree}
import kiv.util.KivType

/**
 * A proof rule as the prover offers it: its name, the goal types it applies to, and the tests
 * whether it applies to a goal, without (check) or with (checkArguments) rule arguments.
 */
abstract class Anyrule extends KivType {
  def name: String
  def goalTypes: Set[Goaltype]
  def check(seq: Seq, goalinfo: Goalinfo, devinfo: Devinfo): Testresult
  def checkArguments(seq: Seq, goalinfo: Goalinfo, devinfo: Devinfo, args: Ruleargs): Testresult
}

/**
 * A rule that reduces a goal to premises: applied interactively (asking for what it needs) or
 * with given rule arguments, it yields a Ruleresult; update computes the goal infos of the
 * premises of the resulting tree.
 */
abstract class Rule(val name: String, val goalTypes: Set[Goaltype]) extends Anyrule {
  def interactiveApply(seq: Seq, goalinfo: Goalinfo, testres: Testresult, devinfo: Devinfo): Ruleresult
  def noninteractiveApply(seq: Seq, goalinfo: Goalinfo, testres: Testresult, devinfo: Devinfo, args: Ruleargs): Ruleresult
  def update(tree: Tree, goalinfo: Goalinfo, restargs: Rulerestargs): List[Goalinfo]
}

/**
 * A rule given by its five functions: test, rule, test with arguments, rule with arguments and
 * update.
 */
class RuleWrapper(name: String, goalTypes: Set[Goaltype],
                  val test: (Seq, Goalinfo, Devinfo) => Testresult,
                  val rule: (Seq, Goalinfo, Testresult, Devinfo) => Ruleresult,
                  val testarg: (Seq, Goalinfo, Devinfo, Ruleargs) => Testresult,
                  val rulearg: (Seq, Goalinfo, Testresult, Devinfo, Ruleargs) => Ruleresult,
                  val updatefun: (Tree, Goalinfo, Rulerestargs) => List[Goalinfo]) extends Rule(name, goalTypes) {
  def check(seq: Seq, goalinfo: Goalinfo, devinfo: Devinfo): Testresult = test(seq, goalinfo, devinfo)
  def checkArguments(seq: Seq, goalinfo: Goalinfo, devinfo: Devinfo, args: Ruleargs): Testresult =
    testarg(seq, goalinfo, devinfo, args)
  def interactiveApply(seq: Seq, goalinfo: Goalinfo, testres: Testresult, devinfo: Devinfo): Ruleresult =
    rule(seq, goalinfo, testres, devinfo)
  def noninteractiveApply(seq: Seq, goalinfo: Goalinfo, testres: Testresult, devinfo: Devinfo, args: Ruleargs): Ruleresult =
    rulearg(seq, goalinfo, testres, devinfo, args)
  def update(tree: Tree, goalinfo: Goalinfo, restargs: Rulerestargs): List[Goalinfo] = updatefun(tree, goalinfo, restargs)

  override def toString: String = "RuleWrapper(" + name + ")"
}

object RuleWrapper {
  /** the rule of kivrules with this name, for the given goal types */
  def apply(name: String, goalTypes: Set[Goaltype]): RuleWrapper = {
    val (test, rule, testarg, rulearg, update) = rulefunctions.functions_of_rule(name)
    new RuleWrapper(name, goalTypes, test, rule, testarg, rulearg, update)
  }
}
