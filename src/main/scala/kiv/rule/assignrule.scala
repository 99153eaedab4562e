package kiv.rule

import kiv.kivstate.Devinfo
import kiv.proof.{Goalinfo, Seq, Tree}

/**
 * The assignment rules "assign right" and "assign left": a program formula whose program starts
 * with (parallel) assignments is replaced by the formula with the assigned terms substituted, or
 * with fresh variables and equations where substitution is not possible. The rules compute the
 * premises with the assignment functions of DLRules (which also use the options for Hoare style
 * and heap assignments) under their own names.
 */
object assignrule {

  def assign_r_test(seq: Seq, goalinfo: Goalinfo, devinfo: Devinfo): Testresult = DLRules.dl_assign_r_test(seq, goalinfo, devinfo)
  def assign_l_test(seq: Seq, goalinfo: Goalinfo, devinfo: Devinfo): Testresult = DLRules.dl_assign_l_test(seq, goalinfo, devinfo)
  def assign_r_arg_test(seq: Seq, goalinfo: Goalinfo, devinfo: Devinfo, args: Ruleargs): Testresult =
    DLRules.dl_assign_r_arg_test(seq, goalinfo, devinfo, args)
  def assign_l_arg_test(seq: Seq, goalinfo: Goalinfo, devinfo: Devinfo, args: Ruleargs): Testresult =
    DLRules.dl_assign_l_arg_test(seq, goalinfo, devinfo, args)

  def assign_r_rule_arg(seq: Seq, goalinfo: Goalinfo, testres: Testresult, devinfo: Devinfo, args: Ruleargs): Ruleresult =
    DLRules.dl_assign_r_rule_arg(seq, goalinfo, testres, devinfo, args).copy(rulename = "assign right")
  def assign_l_rule_arg(seq: Seq, goalinfo: Goalinfo, testres: Testresult, devinfo: Devinfo, args: Ruleargs): Ruleresult =
    DLRules.dl_assign_l_rule_arg(seq, goalinfo, testres, devinfo, args).copy(rulename = "assign left")
  def assign_r_rule(seq: Seq, goalinfo: Goalinfo, testres: Testresult, devinfo: Devinfo): Ruleresult =
    DLRules.dl_assign_r_rule(seq, goalinfo, testres, devinfo).copy(rulename = "assign right")
  def assign_l_rule(seq: Seq, goalinfo: Goalinfo, testres: Testresult, devinfo: Devinfo): Ruleresult =
    DLRules.dl_assign_l_rule(seq, goalinfo, testres, devinfo).copy(rulename = "assign left")

  /**
   * The assignment rule on the first succedent formula in Hoare style (for verification condition
   * generation): the tree and whether there were no deterministic assignments.
   */
  def assign_r(seq: Seq): (Tree, Boolean) = DLRules.dl_assign_r(seq)
}
