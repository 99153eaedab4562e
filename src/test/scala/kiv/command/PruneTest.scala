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

  /* Backtrack after pruning a finished proof: the proof is finished again and the strategy window shows no goal. */
  @Test def backtrackToTheFinishedProofShowsNoGoal(): Unit = {
    val dia = kiv.kivstate.RecordingDialog.install()
    val d1 = ExampleProject.natAddTheorems().devinput_begin_proof_arg(Beginproofcmdparam("pred-succ", false, false, false))
    val d2 = ExampleProject.applyRule(ExampleProject.applyRule(d1, "simplifier"), "constructor cut")
    val d3 = d2.devinput_prune_tree_arg(mktreepathcmdparam(d2.devinfosysinfo.treewindow, Treepath(Nil))).devinput_backtrack
    assertEquals(0, d3.devinfosysinfo.sysopengoals)
    dia.events = Nil
    d3.send_applicable_rules()
    assertTrue(dia.events.toString, dia.events.exists { case kiv.communication.WriteGoalEvent(g) => g.text == "" case _ => false })
  }

  /* The Goal menu's "Next Goal" after a cut with two open goals makes the second one current. */
  @Test def nextGoalSwitchesToTheOtherGoal(): Unit = {
    val d1 = ExampleProject.natAddTheorems().devinput_begin_proof_arg(Beginproofcmdparam("succ-add", false, false, false))
    val d2 = ExampleProject.applyRule(d1, "cut formula", Fmaarg(scalaparser.parse("n = m").asInstanceOf[Expr]))
    val d3 = d2.ExecOldCommand("Goal Switch to Next Goal").asInstanceOf[kiv.kivstate.Devinfo]
    assertEquals((1, 2), (d2.devinfosysinfo.currentgoal, d3.devinfosysinfo.currentgoal))
    assertEquals(d2.devinfoctree.prem(2), d3.devinfoseq)
  }

  /* The tree window's popup: Prune Tree and Switch Goal act on the node the user selected in the window
   * (PruneTreeCommand, SwitchGoalCommand), and the repainted tree marks the goal the prune leaves current;
   * the Operations menu's Export Tree reaches the export. */
  @Test def treeWindowCommandsTakeTheSelectedNode(): Unit = {
    val dia = kiv.kivstate.RecordingDialog.install()
    val d1 = ExampleProject.natAddTheorems().devinput_begin_proof_arg(Beginproofcmdparam("succ-add", false, false, false))
    val d2 = ExampleProject.applyRule(d1, "cut formula", Fmaarg(scalaparser.parse("n = m").asInstanceOf[Expr]))
    val id = d2.devinfosysinfo.treewindow
    def select(path: List[Int]) = { val ti = kiv.gui.PaintTree.find_treeinfonull(id); ti.select(ti.node_of_path(path)) }
    select(List(2))
    val d3 = kiv.communication.SwitchGoalCommand(id).apply(d2).asInstanceOf[kiv.kivstate.Devinfo]
    assertEquals(2, d3.devinfosysinfo.currentgoal)
    val d4 = ExampleProject.applyRule(d3, "simplifier")
    select(Nil)
    val d5 = kiv.communication.PruneTreeCommand(id).apply(d4).asInstanceOf[kiv.kivstate.Devinfo]
    assertEquals((d1.devinfoseq, 1, 0), (d5.devinfoseq, d5.devinfosysinfo.sysopengoals, d5.devinfosysinfo.sysproofsteps))
    val goal = kiv.gui.PaintTree.find_treeinfonull(id).nodes.find(n => n.tree.seqp && n.tree.premno > 0).get
    val painted = dia.events.collect { case kiv.communication.ProofTreeEvent(td) => td.rectangle }.last
    assertEquals((goal.x - 3, goal.y - 3), (painted.xcoord, painted.ycoord))
    jkiv.gui.tree.TreeCallback.answerTreePrefixId("Export Tree", id) // the Operations menu's entry
    d5.read_and_apply_command
    assertTrue(dia.events.takeRight(5).toString, dia.events.exists { case kiv.communication.ExportTreeEvent(i, f) => i == id && f.endsWith("succ-add-tree.png") && new java.io.File(f).getParentFile.isDirectory case _ => false })
  }

  /* The comment window's text goes to the node whose number the window sends: here the root, the cut. */
  @Test def commentGoesToTheNumberedNode(): Unit = {
    kiv.kivstate.RecordingDialog.install()
    val d1 = ExampleProject.natAddTheorems().devinput_begin_proof_arg(Beginproofcmdparam("succ-add", false, false, false))
    val d2 = ExampleProject.applyRule(d1, "cut formula", Fmaarg(scalaparser.parse("n = m").asInstanceOf[Expr]))
    val d3 = kiv.communication.UpdateTreeCommentCommand(d2.devinfosysinfo.treewindow, 1, "cut").apply(d2).asInstanceOf[kiv.kivstate.Devinfo]
    assertEquals("cut", kiv.gui.PTSupport.comment_text(d3.devinfoctree.comment))
  }

  /* A zoomed tree laid out again at the same size keeps its view: the kept position is in tree units, the
   * viewport's in pixels. A tree 8000 high is shown at half size. */
  @Test def zoomedTreeKeepsItsView(): Unit = {
    jkiv.GlobalProperties.getProperties.setProperty("Tree.Zoom.Initial", "0.5")
    val panel = new jkiv.gui.tree.ProofTreePanel(new jkiv.gui.tree.TreeCanvas(1000, 8000, 1), 1)
    val viewport = panel.scrollCanvas.getViewport
    viewport.setSize(400, 400)
    viewport.doLayout()
    panel.setViewPosition(new java.awt.Point(0, 2000))
    panel.setDimension(1000, 8000)
    panel.readjustViewRect()
    assertEquals(new java.awt.Point(0, 1000), viewport.getViewPosition)
  }
}
