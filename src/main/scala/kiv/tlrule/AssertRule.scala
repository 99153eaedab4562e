/*
 * Builds the left and right sequent rules that execute the assert statement leading a program
 * formula. tl_assert_pred decides which formulas qualify: the test functions hand it to the
 * generic left and right testers, and the rule functions hand it, together with the matching
 * *_rule_arg, to the generic rule builders. Both *_rule_arg functions call assert_rule_arg with a
 * fixed side and rule name. assert_rule_arg selects the formula, builds the premises and stores
 * the chosen position in the goal infos.
 */
package kiv.tlrule

import kiv.expr.Expr
import kiv.expr.exprfuns.mkimp
import kiv.kivstate.Devinfo
import kiv.proof.{Goalinfo, Seq, Text}
import kiv.proof.treeconstrs.{mkfl1, mkseq, mkvtree}
import kiv.rule._
import kiv.rule.RuleGenerator.{gen_rule_left, gen_rule_right, gen_test_arg_left, gen_test_arg_right, gen_test_left, gen_test_right}
import kiv.util.basicfuns.orl

/**
 * The assert statement leading the program of a temporal program formula (variable program, rg
 * box or rg diamond) is executed as a step (repl_leading_stm_phi): in the succedent the asserted
 * formula is to be proved, and is assumed for the rest of the program; in the antecedent an rg
 * box gives "asserted -> rest", the other formulas the asserted formula and the rest.
 */
object AssertRule {

  /**
   * Requires a variable program, rg box or rg diamond whose leading statement is an assert; the
   * assert check is wrapped in orl with false as its alternative. devinfo is not consulted.
   */
  def tl_assert_pred(phi: Expr, devinfo: Devinfo): Boolean =
    (phi.varprogexprp || phi.rgboxp || phi.rgdiap) && orl(phi.leading_stm_phi.assertp, false)

  private def assert_rule_arg(loc: Fmaloc, name: String)(seq: Seq, goalinfo: Goalinfo, testres: Testresult,
                                                          devinfo: Devinfo, args: Ruleargs): Ruleresult = {
    // An explicit position argument wins; otherwise the first formula on this rule's side is used,
    // e.g. the first succedent formula for Rightloc.
    val fpos = if (args.fmaposargp) args.thefmapos else Fmapos(loc, 1)
    val phi = seq.select_fpos(fpos)
    // A position on the other side, or a formula that fails tl_assert_pred, aborts through fail
    // before any premise is built.
    if (fpos.theloc != loc || !tl_assert_pred(phi, devinfo)) kiv.util.basicfuns.fail()
    val asserted = phi.leading_stm_phi.fma
    // rest is phi after repl_leading_stm_phi(None, false) has replaced the leading assert, so the
    // premises continue with the program after it.
    val rest = phi.repl_leading_stm_phi(None, false)
    // The chosen formula is removed so the premises carry only its replacements.
    val others = seq.remove_fpos(fpos)
    val prems =
      if (loc.leftlocp) {
        // Only an rg box yields the single implication asserted -> rest; variable programs and rg
        // diamonds add asserted and rest as two separate assumptions, in front of the old
        // antecedent.
        val newfmas = if (phi.rgboxp) List(mkimp(asserted, rest)) else List(asserted, rest)
        List(mkseq(mkfl1(newfmas ::: others.ant.fmalist1), others.suc))
      } else
        // Two premises: the first proves asserted from the remaining formulas, the second assumes
        // it and must prove rest.
        List(mkseq(others.ant, mkfl1(asserted :: others.suc.fmalist1)),
             mkseq(mkfl1(asserted :: others.ant.fmalist1), mkfl1(rest :: others.suc.fmalist1)))
    val tree = mkvtree(seq, prems, Text(name))
    // The goal infos are updated from the new tree, with fpos passed as the rest argument.
    val infos = goalinfo.update_generic(tree, Fmaposrestarg(fpos))
    Ruleresult(name, tree, Refineredtype, Fmaposarg(fpos), RulerestargConstrs.mknewinfosrestarg(infos), testres, Nil)
  }

  def tl_assert_r_test(seq: Seq, goalinfo: Goalinfo, devinfo: Devinfo): Testresult = gen_test_right(tl_assert_pred)(seq, goalinfo, devinfo)
  def tl_assert_r_test_arg(seq: Seq, goalinfo: Goalinfo, devinfo: Devinfo, args: Ruleargs): Testresult =
    gen_test_arg_right(tl_assert_pred)(seq, goalinfo, devinfo, args)
  def tl_assert_r_rule_arg(seq: Seq, goalinfo: Goalinfo, testres: Testresult, devinfo: Devinfo, args: Ruleargs): Ruleresult =
    assert_rule_arg(Rightloc, "tl assert right")(seq, goalinfo, testres, devinfo, args)
  /**
   * Uses the same rule name as tl_assert_r_rule_arg, so both entry points report "tl assert
   * right".
   */
  def tl_assert_r_rule(seq: Seq, goalinfo: Goalinfo, testres: Testresult, devinfo: Devinfo): Ruleresult =
    gen_rule_right("tl assert right", tl_assert_pred, tl_assert_r_rule_arg)(seq, goalinfo, testres, devinfo)

  def tl_assert_l_test(seq: Seq, goalinfo: Goalinfo, devinfo: Devinfo): Testresult = gen_test_left(tl_assert_pred)(seq, goalinfo, devinfo)
  def tl_assert_l_test_arg(seq: Seq, goalinfo: Goalinfo, devinfo: Devinfo, args: Ruleargs): Testresult =
    gen_test_arg_left(tl_assert_pred)(seq, goalinfo, devinfo, args)
  def tl_assert_l_rule_arg(seq: Seq, goalinfo: Goalinfo, testres: Testresult, devinfo: Devinfo, args: Ruleargs): Ruleresult =
    assert_rule_arg(Leftloc, "tl assert left")(seq, goalinfo, testres, devinfo, args)
  def tl_assert_l_rule(seq: Seq, goalinfo: Goalinfo, testres: Testresult, devinfo: Devinfo): Ruleresult =
    gen_rule_left("tl assert left", tl_assert_pred, tl_assert_l_rule_arg)(seq, goalinfo, testres, devinfo)
}
