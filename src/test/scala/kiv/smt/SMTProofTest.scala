package kiv.smt

import java.nio.file.{Files, StandardOpenOption}
import kiv.command.{Applyrulecmdparam, Beginproofcmdparam}
import kiv.command.CommandparamConstrs.mknullcmdparam
import kiv.kivstate.ExampleProject
import kiv.rule.{Emptyarg, Notestres}
import org.junit.Assert._
import org.junit.Assume.assumeTrue
import org.junit.Test

/* The rule smt in proofs of nat-add, its axioms given to the solver (feature smt): it closes a goal that follows from
 * add-succ, naming that axiom in the step's comment, and leaves a false goal open, telling that the solver found a counterexample and showing it. */
class SMTProofTest {
  @Test(timeout = 240000) def smtRuleClosesGoalWithLemmaAndLeavesFalseGoalOpen(): Unit = {
    assumeTrue(SMTFcts.smt_solvers.exists(_.checkAvailability()))
    val dir = ExampleProject.open()
    val spec = dir.resolve("specs/nat-add/specification.utf8")
    Files.write(spec, new String(Files.readAllBytes(spec), "UTF-8").replace("used for : s, ls ;", "used for : s, ls, smt ;").getBytes("UTF-8"))
    Files.write(dir.resolve("specs/nat-add/sequents.utf8"),
      "lemmas\nsmt-true : k + n +1 = m ⊦ m = (k + n) +1 ;\nsmt-false : k + n = m ⊦ m = k ;\n".getBytes("UTF-8"), StandardOpenOption.TRUNCATE_EXISTING)
    val smt = ("Apply rule", Applyrulecmdparam(false, "smt", Emptyarg, "Interactive", Notestres))
    val d = ExampleProject.workOnNatAdd(("Theorems Load New", mknullcmdparam),
      ("begin proof", Beginproofcmdparam("smt-true", false, false, true)), smt)
    val tree = d.get_unitinfo.unitinfotreeinfo.treeinfotree
    assertEquals(tree.toString, 0, d.devinfosysinfo.sysopengoals)
    // the proof step names the lemma the solver used (the tree window shows the node's comment)
    assertTrue(tree.comment.toString, tree.comment.comtext.contains("used nat-add/nat-add: add-succ"))
    val d2 = d.devinput_begin_proof_arg(Beginproofcmdparam("smt-false", false, false, true))
    ExampleProject.shown.clear()
    val d3 = try d2.devinput_apply_rule_arg(smt._2) catch { case kiv.basic.Failure => d2 }
    val drained = new ExampleProject.Drained
    kiv.communication.TheEventQueue.offer(drained)
    drained.latch.await()
    assertEquals(1, d3.devinfosysinfo.sysopengoals)
    assertTrue(ExampleProject.shown.toString, ExampleProject.shown.toString.contains("found a counterexample"))
    assertTrue(ExampleProject.shown.toString, ExampleProject.shown.toString.contains("define-fun")) // the model
    assertFalse(ExampleProject.shown.toString, ExampleProject.shown.toString.contains("(error")) // not the refused core request
  }
}
