package kiv.kivstate

import kiv.basic.Parsererror
import kiv.command.Beginproofcmdparam
import kiv.communication.{EditSequentWindowEvent, EditSequentWindowResult, OldCommand, TheCommandQueue}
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
}
