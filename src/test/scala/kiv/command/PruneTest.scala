package kiv.command

import kiv.command.CommandparamConstrs._
import kiv.expr.Expr
import kiv.kivstate.ExampleProject
import kiv.parser.scalaparser
import kiv.proof.Treepath
import kiv.rule._
import org.junit.Assert._
import org.junit.Test

/* Pruning the proof tree at a node, as the tree window's "Prune Tree" does, takes the proof back to that node's goal. */
class PruneTest {
  @Test def pruneTakesTheProofBackToTheNode(): Unit = {
    val d2 = ExampleProject.zeroAddAfterInduction()._1
    val d3 = ExampleProject.applyRule(d2, "simplifier")
    assertNotEquals(d2.devinfoseq, d3.devinfoseq)
    val d4 = d3.devinput_prune_tree_arg(mktreepathcmdparam(d3.devinfosysinfo.treewindow, Treepath(List(1))))
    assertEquals(d2.devinfoseq, d4.devinfoseq)
    assertEquals(1, d4.devinfosysinfo.sysopengoals)
  }

  /* The Goal menu's "Next Goal" after a cut with two open goals makes the second one current. */
  @Test def nextGoalSwitchesToTheOtherGoal(): Unit = {
    val d1 = ExampleProject.natAddTheorems().devinput_begin_proof_arg(Beginproofcmdparam("succ-add", false, false, false))
    val d2 = ExampleProject.applyRule(d1, "cut formula", Fmaarg(scalaparser.parse("n = m").asInstanceOf[Expr]))
    val d3 = d2.ExecOldCommand("Goal Switch to Next Goal").asInstanceOf[kiv.kivstate.Devinfo]
    assertEquals((1, 2), (d2.devinfosysinfo.currentgoal, d3.devinfosysinfo.currentgoal))
    assertEquals(d2.devinfoctree.prem(2), d3.devinfoseq)
  }
}
