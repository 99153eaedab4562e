/*
 * Flattens a leading call of a WP formula whose procedure returns a non-unit value: the call is
 * given a fresh result variable, and the assignment of the call to that variable is put in front
 * of the program. flattenCallPred decides where the rule applies and modifyFlattenCallFun builds
 * the single new formula. The test, rule and update wrappers pass both to RuleGenerator for the
 * left and right sides of a sequent, with or without an explicit rule argument.
 */
package kiv.rule

import kiv.proof._
import kiv.expr._
import kiv.prog._
import kiv.kivstate.Devinfo
import kiv.util.primitive
import kiv.signature.globalsig

object FlattenCall {

  def flattenCallPred(the_fma : Expr, d : Devinfo) : Boolean = {
    return the_fma.WPFmap && (the_fma.leading_seq_stm_phi match {
      // Unit-returning calls have no value to bind. If the program's top-level call assignment
      // already has this statement as its term, the call is already flattened, so the rule is
      // refused and does not reapply forever.
      case stm if stm.callp || stm.bcallp => stm.proc.proctype.resulttype != globalsig.unit_type && (the_fma.prog.toplevel_callasg match {
        case None => true
        case Some(asg) => asg.term != stm
      })
      case _ => false
    })
  }

  def modifyFlattenCallFun(phi : Expr, restseq : Seq, devinfo : Devinfo) : List[Expr] = {
    val callfma = phi.asInstanceOf[WPFma]

    val call = callfma.leading_seq_stm_phi
    val sysinfo = devinfo.devinfosysinfo
    val specvars = sysinfo.sysdatas.dataspec.specvars
    // The fresh variable must differ from every variable of the formula, the rest of the sequent
    // and the specification; seqvars are passed as the forbidden set.
    val seqvars = primitive.detunion_eq(phi.allvars, restseq.vars)
    val pats = seqvars ::: specvars
    val forbs = seqvars
    val returntype = call.proc.proctype.resulttype
    val returnvar = kiv.expr.Variables.get_new_var_for_type(returntype, flexp = false, pats, forbs, mk_current = true)

    // Puts returnvar where the leading call statement was, so the later program uses the result
    // through that variable.
    val postphi = callfma.repl_leading_stm_wpfma(Some(returnvar))

    val fma = postphi.asInstanceOf[WPFma]
    // Prepends returnvar := call, giving for example r := f(x) followed by the rewritten program.
    val newphi = fma.add_leading_prog(Parasg1(List(Asg(returnvar, call))))
    return List(newphi)
  }

  def flatten_call_r_test_arg(seq : Seq, goalinfo : Goalinfo, devinfo : Devinfo, arg : Rulearg) : Testresult = {
    RuleGenerator.gen_test_arg_right(flattenCallPred)(seq, goalinfo, devinfo, arg)
  }

  def flatten_call_l_test_arg(seq : Seq, goalinfo : Goalinfo, devinfo : Devinfo, arg : Rulearg) : Testresult = {
    RuleGenerator.gen_test_arg_left(flattenCallPred)(seq, goalinfo, devinfo, arg)
  }

  def flatten_call_r_test(seq : Seq, goalinfo : Goalinfo, devinfo : Devinfo) : Testresult = {
    RuleGenerator.gen_test_right(flattenCallPred)(seq, goalinfo, devinfo)
  }

  def flatten_call_l_test(seq : Seq, goalinfo : Goalinfo, devinfo : Devinfo) : Testresult = {
    RuleGenerator.gen_test_left(flattenCallPred)(seq, goalinfo, devinfo)
  }

  def flatten_call_r_rule_arg(seq : Seq, goalinfo : Goalinfo, testres : Testresult, devinfo : Devinfo, arg : Rulearg) : Ruleresult = {
    RuleGenerator.gen_r_rule_arg_nosplit("flatten call right", modifyFlattenCallFun)(seq, goalinfo, testres, devinfo, arg)
  }

  def flatten_call_l_rule_arg(seq : Seq, goalinfo : Goalinfo, testres : Testresult, devinfo : Devinfo, arg : Rulearg) : Ruleresult = {
    RuleGenerator.gen_l_rule_arg_nosplit("flatten call left", modifyFlattenCallFun)(seq, goalinfo, testres, devinfo, arg)
  }

  def flatten_call_r_rule(seq : Seq, goalinfo : Goalinfo, testres : Testresult, devinfo : Devinfo) : Ruleresult = {
    // Without an argument, the generic rule locates a formula that satisfies flattenCallPred and
    // then uses the argument version.
    RuleGenerator.gen_rule_right("flatten call right", flattenCallPred, flatten_call_r_rule_arg)(seq, goalinfo, testres, devinfo)
  }

  def flatten_call_l_rule(seq : Seq, goalinfo : Goalinfo, testres : Testresult, devinfo : Devinfo) : Ruleresult = {
    RuleGenerator.gen_rule_left("flatten call left", flattenCallPred, flatten_call_l_rule_arg)(seq, goalinfo, testres, devinfo)
  }

  /**
   * Both sides update goal info in the same generic way.
   */
  def update_flatten_call_r_rule(tree : Tree, goalinfo : Goalinfo, rulerestarg : Rulerestarg) : List[Goalinfo] =
    RuleGenerator.generic_update_fun(tree, goalinfo, rulerestarg)

  def update_flatten_call_l_rule(tree : Tree, goalinfo : Goalinfo, rulerestarg : Rulerestarg) : List[Goalinfo] =
    RuleGenerator.generic_update_fun(tree, goalinfo, rulerestarg)
}
