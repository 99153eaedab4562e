/*
 * Provides a rule that leaves the goal unchanged, allowed only on main or side goals. Both rule
 * variants return the sequent itself with an empty rest argument and no proof extras.
 */
package kiv.rule
import kiv.proof._
import kiv.kivstate.Devinfo
import kiv.proof.Seq
import kiv.util.misc._
import kiv.rule.RulerestargConstrs._
import kiv.rule.RuleargConstrs._


object donotconsider {

  def donot_consider_test[A](seq : A, info : Goalinfo, devinfo : Devinfo) : Testresult = {
    val gty = info.goaltype
    val sysinfo = devinfo.devinfosysinfo
    val res = (gty == Maingoaltype || gty == Sidegoaltype)
    // Besides the goal type, the plain test also requires the development to be a counterexample
    // proof.
    val res2 = devinfo.is_counterexample_proof
     if (res && res2) Oktestres
    else Notestres
  }

  //Test anhand der lokalen Infos
  def donot_consider_test_arg[A,B,C](seq : A, info : Goalinfo, devinfo : B, arg : C) :Testresult = {
    val gty = info.goaltype
    // The argument test checks is_good_goal instead of the counterexample flag.
    val res = is_good_goal(info) && (gty == Maingoaltype || gty == Sidegoaltype)
    if (res) Oktestres
    else Notestres
  }

  def donot_consider_rule_arg[A,B,C](seq : Seq, goalinfo : A, testres : B, devinfo : C, arg : Ruleargs) : Ruleresult = {
    Ruleresult("donot consider", seq, Refineredtype, arg, mkemptyrestarg, Proofextras(List()), List())
  }

  def donot_consider_rule[A,B,C](seq : Seq, goalinfo : A, testres : B, devinfo : C) : Ruleresult =
    donot_consider_rule_arg(seq, goalinfo, testres, devinfo, mkemptyarg)

}
