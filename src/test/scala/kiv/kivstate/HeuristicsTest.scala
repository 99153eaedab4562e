package kiv.kivstate

import kiv.command.CommandparamConstrs._
import kiv.command.{Beginproofcmdparam, Namescmdparam, Unitnamecmdparam}
import kiv.project.Specname
import org.junit.Assert._
import org.junit.Test

/* Heuristics chosen for a proof run in the command loop until none applies; the stop button ends a run. */
class HeuristicsTest {
  @Test def heuristicsRunUntilNoneAppliesAndStop(): Unit = {
    ExampleProject.open()
    val u = Unitnamecmdparam(Specname("nat-add"))
    val d0 = startkiv.start_ncosi(List(("install unit", Unitnamecmdparam(Specname("nat"))), ("install unit", u),
      ("Exit KIV", mknullcmdparam)), Options.default_options, true, true, true)
    val d1 = d0.devinput_work_on_unit_arg(u).devinput_load_new_lemmas.devinput_begin_proof_arg(Beginproofcmdparam("add-loop", false, false, false))
      .devinput_select_heuristics_arg(Namescmdparam(List("simplifier", "module specific")))
    assertTrue(d1.devinfosysinfo.heuristics_enabledp)
    val d2 = d1.apply_heuristics_once.get
    assertEquals(None, d2.apply_heuristics_once)
    // the stop button interrupts the prover's thread: the run ends with the heuristics off
    Thread.currentThread.interrupt()
    assertTrue(d1.apply_heuristics_once.get.devinfosysinfo.heuristics_disabledp)
  }
}
