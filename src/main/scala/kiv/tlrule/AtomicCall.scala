package kiv.tlrule

import kiv.kivstate.Devinfo
import kiv.proof.{Goalinfo, Seq, Tree}
import kiv.rule._
import kiv.tlrule.TLRuleGenerator._
import kiv.tl.seqprogs

/**
 * The call of a procedure whose body has only atomic, non-recursive programs (a flat call) is
 * unfolded on either side; the rule is a step, so the step bookkeeping goes into the goal infos.
 */
object AtomicCall {

  /** executes the flat call of the chosen formula */
  private lazy val atomic_call = both("tl atomic call", any_of(seqprogs.prg_flat_call, seqprogs.rg_box_flat_call, seqprogs.rg_dia_flat_call))
  def tl_atomic_call_test(seq: Seq, goalinfo: Goalinfo, devinfo: Devinfo): Testresult = atomic_call.test(seq, goalinfo, devinfo)
  def tl_atomic_call_rule(seq: Seq, goalinfo: Goalinfo, testres: Testresult, devinfo: Devinfo): Ruleresult = atomic_call.rule(seq, goalinfo, testres, devinfo)
  def tl_atomic_call_test_arg(seq: Seq, goalinfo: Goalinfo, devinfo: Devinfo, args: Ruleargs): Testresult = atomic_call.test_arg(seq, goalinfo, devinfo, args)
  def tl_atomic_call_rule_arg(seq: Seq, goalinfo: Goalinfo, testres: Testresult, devinfo: Devinfo, args: Ruleargs): Ruleresult =
    atomic_call.rule_arg(seq, goalinfo, testres, devinfo, args)
}
