package kiv.rule

import kiv.command.CommandparamConstrs._
import kiv.command.{Beginproofcmdparam, Namescmdparam}
import kiv.kivstate.{Devinfo, ExampleProject}
import org.junit.Assert._
import org.junit.Test

/* pred-elim (⊦ n ≠ 0 → (m = n -1 ↔ n = m +1)) marked as an elimination rule: the elimination heuristic of the next
 * proof of pred-succ (n ≠ 0 ⊦ n -1 +1 = n) replaces n -1 by a new m with it and the proof closes, recording
 * pred-elim as used; unmarked, the proof closes with the data type's own elimination axiom of nat instead. */
class ElimRuleTest {
  @Test def eliminationRuleIsUsedUntilUnmarked(): Unit = {
    kiv.kivstate.RecordingDialog.install()
    val names = mknamescmdparam(List("pred-elim"))
    val d1 = ExampleProject.natAddTheorems().devinput_add_elimination_rule_arg(names)
    val proof = (d: Devinfo) => d.devinput_begin_proof_arg(Beginproofcmdparam("pred-succ", false, false, false))
      .devinput_select_heuristics_arg(Namescmdparam(List("simplifier", "elimination"))).run_heuristics
    val used = (d: Devinfo) => (d.devinfosysinfo.sysopengoals, d.devinput_update_lemma.devinfobase.thelemmas.get_lemma("pred-succ").usedlemmas)
    val d2 = proof(d1)
    assertEquals((0, List("pred-elim")), used(d2))
    assertEquals((0, Nil), used(proof(d2.devinput_drop_proof_ask.devinput_delete_from_elim_rules_arg(names))))
  }
}
