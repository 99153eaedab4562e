package kiv.command

import kiv.kivstate.ExampleProject
import org.junit.Assert._
import org.junit.Test

/* The rewrite heuristic rewrites lt-succ (⊦ m < m +1) with nat's axiom less (n0 < n +1 ↔ n0 = n ∨ n0 < n) by its rule
 * "apply rewrite lemma"; the step closes the proof (the axiom is a spec lemma goal, not an open goal). */
class RewriteHeuristicTest {
  @Test(timeout = 300000) def rewriteHeuristicAppliesItsRule(): Unit = {
    ExampleProject.answerDialogs
    val d = ExampleProject.natAddTheorems("lt-succ : m < m +1 ;\n").devinput_begin_proof_arg(Beginproofcmdparam("lt-succ", false, false, false))
      .devinput_select_heuristics_arg(Namescmdparam(List("rewrite"))).apply_heuristics_once.get
    assertEquals("apply rewrite lemma", d.get_unitinfo.unitinfoctree.comment.comhist.histrulename)
    assertEquals(0, d.devinfosysinfo.sysopengoals)
  }
}
