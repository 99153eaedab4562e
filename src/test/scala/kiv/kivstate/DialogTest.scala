package kiv.kivstate

import kiv.basic.Parsererror
import kiv.command.Beginproofcmdparam
import kiv.communication.{EditSequentWindowEvent, EditSequentWindowResult, GoalPopupMenuEvent, GoalPopupResult, OldCommand, OnechoiceDialogCommand, OnechoiceEvent, TheCommandQueue}
import kiv.expr.Expr
import org.junit.Assert._
import org.junit.Test

/* A rule's input window in the command loop (cut formula from the rule list): Cancel returns to the proof
 * unchanged, the window refuses a malformed or empty formula with a message, and OK with a formula reaches the rule. */
class DialogTest {
  @Test def cancelChangesNothingAndMalformedInputIsRefused(): Unit = {
    val dia = RecordingDialog.install()
    val d0 = ExampleProject.natAddTheorems().devinput_begin_proof_arg(Beginproofcmdparam("pred-succ", false, false, false))
    def click(answer: Option[Expr]) = {
      dia.answers = List(EditSequentWindowResult(answer))
      TheCommandQueue.send(OldCommand("cut formula"))
      d0.read_and_apply_command
    }
    val d1 = click(None)
    assertEquals((d0.devinfoseq, 0, Nil), (d1.devinfoseq, d1.devinfosysinfo.sysproofsteps, dia.errors))
    val window = dia.events.collect { case e: EditSequentWindowEvent[_] => e }.last
    def refusal(s: String) = try { window.parse(s); "" } catch { case e: Parsererror => e.getMessage }
    assertTrue(refusal("n =").nonEmpty && refusal("").nonEmpty)
    assertEquals(1, click(Some(window.parse("n = 0").asInstanceOf[Expr])).devinfosysinfo.sysproofsteps)
  }

  /* A click on a formula of the goal ("Goal Select Single") shows the menu of its rules; Cancel changes
   * nothing, a chosen entry is applied. */
  @Test def formulaMenuAppliesTheChosenRule(): Unit = {
    val dia = RecordingDialog.install()
    val d0 = ExampleProject.natAddTheorems().devinput_begin_proof_arg(Beginproofcmdparam("add-inst", false, false, false))
    def click(answer: Option[Int]) = {
      dia.answers = List(GoalPopupResult(answer))
      val clicked = kiv.command.CommandparamConstrs.mktreepathcmdparam(2, kiv.proof.Treepath(List(0, 0, 0)))
      try d0.find_devcommand("Goal Select Single").noninteractivedevcmd(clicked, d0) catch { case kiv.basic.Failure => d0 }
    }
    assertEquals(d0.devinfoseq, click(None).devinfoseq)
    assertEquals(List("all left", "weakening"), dia.events.collect { case GoalPopupMenuEvent(items) => items.take(2) }.last)
    assertEquals(Nil, click(Some(1)).devinfoseq.ant.fmalist1)
  }

  /* The list of "insert lemma" shows each theorem with its sequent; choosing a theorem goes on to its
   * instance, Cancel there changes nothing. */
  @Test def insertLemmaListsTheoremsWithTheirSequents(): Unit = {
    val dia = RecordingDialog.install()
    val d0 = ExampleProject.natAddTheorems().devinput_begin_proof_arg(Beginproofcmdparam("zero-add", false, false, false))
    dia.answers = List(OnechoiceDialogCommand(Some((("add-zero", 0), "OK"))))
    TheCommandQueue.send(OldCommand("insert lemma"))
    val d1 = d0.read_and_apply_command
    val names = dia.events.collect { case OnechoiceEvent(ns, _, _, _) => ns }.last
    assertTrue(names.mkString("\n"), names.head.trim.startsWith("add-zero") && names.head.endsWith("\u22a6 n + 0 = n"))
    assertEquals(d0.devinfoseq, d1.devinfoseq)
  }
}
