package kiv.command

import java.nio.file.Files
import kiv.kivstate.{ExampleProject, Options, startkiv}
import org.junit.Assert._
import org.junit.Test

/* The rewrite heuristic rewrites lt-succ (⊦ m < m +1) with nat's axiom less (n0 < n +1 ↔ n0 = n ∨ n0 < n) by its rule
 * "apply rewrite lemma"; the step closes the proof (the axiom is a spec lemma goal, not an open goal). */
class RewriteHeuristicTest {
  @Test(timeout = 300000) def rewriteHeuristicAppliesItsRule(): Unit = {
    val dir = ExampleProject.open()
    val sq = dir.resolve("specs/nat-add/sequents.utf8")
    Files.write(sq, new String(Files.readAllBytes(sq), "UTF-8").replace(";;; END", "lt-succ : m < m +1 ;\n;;; END").getBytes("UTF-8"))
    ExampleProject.answerDialogs
    val u = Unitnamecmdparam(kiv.project.Specname("nat-add"))
    val d = startkiv.start_ncosi(List(("install unit", Unitnamecmdparam(kiv.project.Specname("nat"))), ("install unit", u),
      ("Exit KIV", CommandparamConstrs.mknullcmdparam)), Options.default_options, true, true, true)
      .devinput_work_on_unit_arg(u).devinput_load_new_lemmas.devinput_begin_proof_arg(Beginproofcmdparam("lt-succ", false, false, false))
      .devinput_select_heuristics_arg(Namescmdparam(List("rewrite"))).apply_heuristics_once.get
    assertEquals("apply rewrite lemma", d.get_unitinfo.unitinfoctree.comment.comhist.histrulename)
    assertEquals(0, d.devinfosysinfo.sysopengoals)
  }
}
