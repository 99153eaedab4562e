package kiv.command

import kiv.kivstate.{Devinfo, ExampleProject}
import org.junit.Assert._
import org.junit.Test

/* The command "counter example" in a proof: its search ends (also on zero-add, which needs induction); on a false
 * theorem the verified counterexample is shown, on a true one that there is none (the search's windows answered Yes, its subproofs closed by 'Close Proof'). */
class CounterexampleTest {
  private def shownAfterSearch(d0: Devinfo, thm: String, step: Devinfo => Devinfo = d => d): String = {
    def run(d: Devinfo): Devinfo = { var d1 = d; while (d1.devinfocurrentcommands.nonEmpty) d1 = d1.apply_a_command; d1 }
    ExampleProject.shown.clear()
    var d = step(d0.devinput_begin_proof_arg(Beginproofcmdparam(thm, false, false, false)))
    d = run(d.add_currentdevcommands(List(d.find_devcommand("counter example")), List(CommandparamConstrs.mknullcmdparam)))
    while (d.is_subproof) d = run(d.add_currentdevcommands(List(d.find_devcommand("File Close Proof")), List(CommandparamConstrs.mknullcmdparam)))
    val drained = new ExampleProject.Drained
    kiv.communication.TheEventQueue.offer(drained)
    drained.latch.await()
    String.join("\n", ExampleProject.shown)
  }

  @Test(timeout = 300000) def searchShowsCounterexampleOrNone(): Unit = {
    ExampleProject.answerDialogs
    val d = ExampleProject.natAddTheorems("add-false : m + n = m ;\nadd-true : m + 0 = m ;\n")
    val f = shownAfterSearch(d, "add-false")
    assertTrue(f, f.contains("the theorem is not correct!\n\nThe counterexample is:\n\nn = 0 +1, m = 0."))
    val t = shownAfterSearch(d, "add-true")
    assertTrue(t, t.contains("There is no counterexample for \n\n⊦ m + 0 = m."))
    val z = shownAfterSearch(d, "zero-add") // needs induction: the constructor cuts come back to the start goal and end there
    assertTrue(z, z.contains("Counterexample search finished.\n\nContinue with 'File Close'"))
  }

  /* a succedent formula weakened by hand in the proof: the counterexample found after it (m = 0) falsifies that formula,
   * so retracing passes the weakening and the theorem is shown not correct */
  @Test(timeout = 300000) def searchPassesWeakenedSuccedent(): Unit = {
    ExampleProject.answerDialogs
    val d = ExampleProject.natAddTheorems("add-or : ⊦ m + n = m, m = 0 +1 ;\n")
    val w = shownAfterSearch(d, "add-or", ExampleProject.applyRule(_, "weakening",
      kiv.rule.Fmaposlistarg(List(kiv.rule.Fmapos(kiv.rule.Rightloc, 2)))))
    assertTrue(w, w.contains("the theorem is not correct!\n\nThe counterexample is:\n\nn = 0 +1, m = 0."))
  }
}
