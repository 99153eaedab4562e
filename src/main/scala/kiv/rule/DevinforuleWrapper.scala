package kiv.rule

import kiv.kivstate.Devinfo
import kiv.proof.{Goalinfo, Goaltype, Seq}

/**
 * A rule that does not reduce the goal but works on the Devinfo (showing or abbreviating
 * something): applied, it yields the new Devinfo.
 */
class DevinforuleWrapper(val name: String, val goalTypes: Set[Goaltype],
                         val test: (Seq, Goalinfo, Devinfo) => Testresult,
                         val rule: (Seq, Goalinfo, Testresult, Devinfo) => Devinfo,
                         val testarg: (Seq, Goalinfo, Devinfo, Ruleargs) => Testresult,
                         val rulearg: (Seq, Goalinfo, Testresult, Devinfo, Ruleargs) => Devinfo) extends Anyrule {
  def check(seq: Seq, goalinfo: Goalinfo, devinfo: Devinfo): Testresult = test(seq, goalinfo, devinfo)
  def checkArguments(seq: Seq, goalinfo: Goalinfo, devinfo: Devinfo, args: Ruleargs): Testresult =
    testarg(seq, goalinfo, devinfo, args)
  def interactiveApply(seq: Seq, goalinfo: Goalinfo, testres: Testresult, devinfo: Devinfo): Devinfo =
    rule(seq, goalinfo, testres, devinfo)
  def apply(seq: Seq, goalinfo: Goalinfo, testres: Testresult, devinfo: Devinfo, args: Ruleargs): Devinfo =
    rulearg(seq, goalinfo, testres, devinfo, args)

  override def toString: String = "DevinforuleWrapper(" + name + ")"
}

object DevinforuleWrapper {
  /** the rule of kivrules with this name, for the given goal types */
  def apply(name: String, goalTypes: Set[Goaltype]): DevinforuleWrapper = {
    val (test, rule, testarg, rulearg) = rulefunctions.functions_of_devinforule(name)
    new DevinforuleWrapper(name, goalTypes, test, rule, testarg, rulearg)
  }
}
