package kiv.command

import kiv.kivstate.ExampleProject
import org.junit.Assert._
import org.junit.Test

/* A queued "heuristics" command (as the counterexample search's subproof queues it, before the command that
 * reports the search's result) runs the heuristics until none applies before the next queued command. */
class QueuedHeuristicsTest {
  @Test(timeout = 240000) def queuedHeuristicsRunBeforeTheNextCommand(): Unit = {
    val d = ExampleProject.natAddTheorems().devinput_begin_proof_arg(Beginproofcmdparam("add-loop", false, false, false))
    val d1 = d.add_currentdevcommands(List(d.find_devcommand("heuristics")), List(Namescmdparam(List("simplifier", "module specific"))))
      .apply_a_command
    assertTrue(d1.devinfosysinfo.sysproofsteps > 0)
    assertEquals(None, d1.apply_heuristics_once)
  }
}
