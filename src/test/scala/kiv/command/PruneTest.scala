package kiv.command

import kiv.command.CommandparamConstrs._
import kiv.expr.Expr
import kiv.instantiation.Substlist
import kiv.kivstate.ExampleProject
import kiv.parser.scalaparser
import kiv.proof.Treepath
import kiv.rule._
import kiv.signature.globalsig
import org.junit.Assert._
import org.junit.Test

/* Pruning the proof tree at a node, as the tree window's "Prune Tree" does, takes the proof back to that node's goal. */
class PruneTest {
  @Test def pruneTakesTheProofBackToTheNode(): Unit = {
    val d1 = ExampleProject.natAddTheorems().devinput_begin_proof_arg(Beginproofcmdparam("zero-add", false, false, false))
    val n = d1.devinfoseq.suc.fmalist1.head.free.head
    val lt = scalaparser.parse("n < n").asInstanceOf[Expr].fct
    val apply = (r: String, a: Ruleargs) => mkapplyrulecmdparam(false, r, a, "Interactive", Notestres)
    val d2 = d1.devinput_apply_rule_arg(apply("induction", Indhyparg(Standardinductiontype, globalsig.bool_true, globalsig.bool_false, n, Substlist(Nil, Nil), lt)))
    val d3 = d2.devinput_apply_rule_arg(apply("simplifier", Emptyarg))
    assertNotEquals(d2.devinfoseq, d3.devinfoseq)
    val d4 = d3.devinput_prune_tree_arg(mktreepathcmdparam(d3.devinfosysinfo.treewindow, Treepath(List(1))))
    assertEquals(d2.devinfoseq, d4.devinfoseq)
    assertEquals(1, d4.devinfosysinfo.sysopengoals)
  }

  /* The Goal menu's "Next Goal" after a cut with two open goals makes the second one current. */
  @Test def nextGoalSwitchesToTheOtherGoal(): Unit = {
    val d1 = ExampleProject.natAddTheorems().devinput_begin_proof_arg(Beginproofcmdparam("succ-add", false, false, false))
    val cut = mkapplyrulecmdparam(false, "cut formula", Fmaarg(scalaparser.parse("n = m").asInstanceOf[Expr]), "Interactive", Notestres)
    val d2 = d1.devinput_apply_rule_arg(cut)
    val d3 = d2.ExecOldCommand("Goal Switch to Next Goal").asInstanceOf[kiv.kivstate.Devinfo]
    assertEquals((1, 2), (d2.devinfosysinfo.currentgoal, d3.devinfosysinfo.currentgoal))
    assertEquals(d2.devinfoctree.prem(2), d3.devinfoseq)
  }
}
