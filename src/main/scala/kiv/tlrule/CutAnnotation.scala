/*
 * Defines a right-hand rely-guarantee cut rule that takes its cut formula from an annotated
 * statement. The predicate accepts box or diamond formulas whose leading statement carries an
 * assertion in scope for the current proof and unit. RuleGenerator builds the test and rule
 * wrappers from that predicate. The rule body yields two premises: one assumes the cut formula for
 * the remaining program, and the other proves the cut formula from the unchanged context.
 */
package kiv.tlrule

import kiv.expr.{Expr, _}
import kiv.expr.FormulaPattern.Con
import kiv.expr.exprconstrs.mksnx
import kiv.kivstate.Devinfo
import kiv.proof.{Goalinfo, Seq, _}
import kiv.rule.{Testresult, _}
import kiv.signature.globalsig
import kiv.util._
import kiv.util.basicfuns.orl
import scala.collection.immutable.{:: => istcons, List => istlist}

object CutAnnotation {

  def rg_cut_annotation_pred(phi: Expr, devinfo: Devinfo): Boolean =
    (phi.rgboxp || phi.rgdiap) && orl({
      val stm = phi.leading_seq_stm_phi
      // Statements without annotations are rejected before any unit information is read.
      val defined = if (!stm.annotationp) false
      else {
        val unitinfo = devinfo.get_unitinfo
        val systemInfo = unitinfo.unitinfosysinfo
        val proofname = systemInfo.proofname
        val assertions = stm.assertionlist
        SelectRuleFromAnnotation.chooseAssertionInScope(systemInfo.proofname, systemInfo.sysunitname.name, assertions, false).isDefined
      }
      defined
    }, false)

  def rg_cut_annotation_r_test_arg(seq: Seq, goalinfo: Goalinfo, devinfo: Devinfo, ruleargs: Rulearg): Testresult = {
    // Only an empty argument or a formula-position argument is accepted; any other argument kind
    // yields Notestres.
    if(!ruleargs.emptyargp && !ruleargs.fmaposargp) Notestres else {
      val test_result_func = RuleGenerator.gen_test_arg_right(rg_cut_annotation_pred)
      test_result_func(seq, goalinfo, devinfo, ruleargs)
    }
  }

  def rg_cut_annotation_r_test(seq: Seq, goalinfo: Goalinfo, devinfo: Devinfo): Testresult = {
    val test_result_func = RuleGenerator.gen_test_right(rg_cut_annotation_pred)
    test_result_func(seq, goalinfo, devinfo)
  }

  def rg_cut_annotation_r_rule_arg(seq: Seq, goalinfo: Goalinfo, testresult: Testresult,
                                   devinfo: Devinfo, ruleargs: Rulearg): Ruleresult = {
    val unitinfo = devinfo.get_unitinfo
    val systemInfo = unitinfo.unitinfosysinfo
    val proofname = systemInfo.proofname
    val oldstatevars = orl(goalinfo.get_goal_heuristic_info("oldstatevars").oldstatevars, Nil)
    // Without a position argument the first succedent formula is used.
    val fPos = if(ruleargs.fmaposargp) ruleargs.arg_fmapos else Fmapos(Rightloc, 1)
    val alpha = seq.select_fpos(fPos)
    val stm = alpha.leading_seq_stm_phi
    val assertions = stm.assertionlist
    val assOpt = SelectRuleFromAnnotation.chooseAssertionInScope(systemInfo.proofname, systemInfo.sysunitname.name, assertions, false)

    // Drops the leading statement; if that fails, orl falls back to a last-step formula.
    val newAlpha = orl(alpha.repl_leading_stm_phi(None, true), mksnx(Laststep))
    val newSeq1 = seq.repl(fPos, newAlpha)
    val newSeq1Suc = newSeq1.suc
    val newSeq1Ant = newSeq1.ant.map(e => {
      val conjs = e.split_conjunction
      // A conjunct is kept only if it is an equation or has no old state variable. With old =
      // {x0}: y = x0 is kept, p(y, x0) and q(x0) are dropped, and q(y) is kept. A closed conjunct
      // is always dropped, because its empty free set is a subset.
      val filtered = conjs.filterNot(_.free.toSet.subsetOf(oldstatevars.toSet)).
        filter(c => c.eqp || primitive.disjoint(c.free, oldstatevars))
      kiv.expr.formulafct.mk_conjunction(filtered)
    })

    // In the second premise the focused formula becomes false, so only the added cut formula
    // remains to prove on the right.
    val newSeq2 = seq.repl(fPos, globalsig.false_op)
    // Relies on the predicate having found an assertion, because get on None throws.
    val Pheap = assOpt.get.cutfma

    val res_tree = treeconstrs.mkvtree(seq, istlist(Seq(istcons(Pheap, newSeq1Ant), newSeq1Suc.fmalist1), Seq(newSeq2.ant.fmalist1, istcons(Pheap, newSeq2.suc))), Text("annotation cut formula"))
    // The cut formula is recorded both as the rule's restart argument and as an extra proof
    // formula.
    Ruleresult("rg annotation cut right", res_tree, Refineredtype, ruleargs, Fmarestarg(Pheap), Proofextras(istlist(Extrafmas(istlist(Pheap)))))
  }

  def rg_cut_annotation_r_rule(seq: Seq, goalinfo: Goalinfo, testresult: Testresult, devinfo: Devinfo): Ruleresult = {
    val rule_result_func = RuleGenerator.gen_rule_right("rg annotation cut right", rg_cut_annotation_pred, rg_cut_annotation_r_rule_arg)
    rule_result_func(seq, goalinfo, testresult, devinfo)
  }
}
