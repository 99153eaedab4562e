package kiv.kivstate

import kiv.command.CommandparamConstrs._
import kiv.command.{Beginproofcmdparam, Namescmdparam}
import org.junit.Assert._
import org.junit.Test

/* Heuristics chosen for a proof run in the command loop until none applies; the stop button ends a run. */
class HeuristicsTest {
  @Test def heuristicsRunUntilNoneAppliesAndStop(): Unit = {
    val d1 = ExampleProject.natAddTheorems().devinput_begin_proof_arg(Beginproofcmdparam("add-loop", false, false, false))
      .devinput_select_heuristics_arg(Namescmdparam(List("simplifier", "module specific")))
    assertTrue(d1.devinfosysinfo.heuristics_enabledp)
    val d2 = d1.apply_heuristics_once.get
    assertEquals(None, d2.apply_heuristics_once)
    // the stop button interrupts the prover's thread: the run ends with the heuristics off
    Thread.currentThread.interrupt()
    assertTrue(d1.apply_heuristics_once.get.devinfosysinfo.heuristics_disabledp)
  }

  /* the induction heuristic does induction once: not again on the goal its induction made */
  @Test def inductionHeuristicStopsAfterItsInduction(): Unit = {
    val d1 = ExampleProject.natAddTheorems().devinput_begin_proof_arg(Beginproofcmdparam("zero-add", false, false, false))
      .devinput_select_heuristics_arg(Namescmdparam(List("induction")))
    assertEquals(None, d1.apply_heuristics_once.get.apply_heuristics_once)
  }
}
