package kiv.tlrule

import kiv.kivstate.Devinfo
import kiv.proof.{Goalinfo, Seq, Tree}
import kiv.rule._
import kiv.tlrule.TLRuleGenerator._
import kiv.tl.seqprogs

/**
 * The interactive call rules of the temporal logic: the call in the chosen program formula
 * (of a variable program, rely-guarantee box or diamond) is unfolded with the body of the
 * procedure (kiv.tl seqprogs).
 */
object CallRule {

  /** unfolds the call of the chosen formula */
  private lazy val call_r = right("tl call right", any_of(seqprogs.prg_call_interactive, seqprogs.rg_box_call, seqprogs.rg_dia_call))
  def tl_call_r_test(seq: Seq, goalinfo: Goalinfo, devinfo: Devinfo): Testresult = call_r.test(seq, goalinfo, devinfo)
  def tl_call_r_rule(seq: Seq, goalinfo: Goalinfo, testres: Testresult, devinfo: Devinfo): Ruleresult = call_r.rule(seq, goalinfo, testres, devinfo)
  def tl_call_r_test_arg(seq: Seq, goalinfo: Goalinfo, devinfo: Devinfo, args: Ruleargs): Testresult = call_r.test_arg(seq, goalinfo, devinfo, args)
  def tl_call_r_rule_arg(seq: Seq, goalinfo: Goalinfo, testres: Testresult, devinfo: Devinfo, args: Ruleargs): Ruleresult =
    call_r.rule_arg(seq, goalinfo, testres, devinfo, args)
  def update_tl_call_r_rule(tree: Tree, goalinfo: Goalinfo, rest: Rulerestargs): List[Goalinfo] = call_r.update(tree, goalinfo, rest)

  private lazy val call_l = left("tl call left", any_of(seqprogs.prg_call_interactive, seqprogs.rg_box_call, seqprogs.rg_dia_call))
  def tl_call_l_test(seq: Seq, goalinfo: Goalinfo, devinfo: Devinfo): Testresult = call_l.test(seq, goalinfo, devinfo)
  def tl_call_l_rule(seq: Seq, goalinfo: Goalinfo, testres: Testresult, devinfo: Devinfo): Ruleresult = call_l.rule(seq, goalinfo, testres, devinfo)
  def tl_call_l_test_arg(seq: Seq, goalinfo: Goalinfo, devinfo: Devinfo, args: Ruleargs): Testresult = call_l.test_arg(seq, goalinfo, devinfo, args)
  def tl_call_l_rule_arg(seq: Seq, goalinfo: Goalinfo, testres: Testresult, devinfo: Devinfo, args: Ruleargs): Ruleresult =
    call_l.rule_arg(seq, goalinfo, testres, devinfo, args)
  def update_tl_call_l_rule(tree: Tree, goalinfo: Goalinfo, rest: Rulerestargs): List[Goalinfo] = call_l.update(tree, goalinfo, rest)
}
