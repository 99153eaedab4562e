package kiv.kodkod

import java.nio.file.{Files, StandardOpenOption}
import kiv.command.CommandparamConstrs.{mknamecmdparam, mknullcmdparam}
import kiv.communication.TheEventQueue
import kiv.kivstate.ExampleProject
import org.junit.Assert._
import org.junit.Test

/* "Check with Kodkod" on nat-add: a false theorem (m + n = m) gets a counterexample, a true one (zero-add) none. */
class CounterexampleTest {
  @Test(timeout = 240000) def kodkodFindsCounterexampleOfFalseTheoremOnly(): Unit = {
    val dir = ExampleProject.open()
    Files.write(dir.resolve("specs/nat-add/sequents.utf8"), "lemmas\nzero-add : 0 + n = n ;\nadd-false : m + n = m ;\n".getBytes("UTF-8"),
      StandardOpenOption.TRUNCATE_EXISTING)
    val d = ExampleProject.workOnNatAdd(("Theorems Load New", mknullcmdparam))
    ExampleProject.shown.clear()
    d.devinput_kodkod_check_theorem_arg(mknamecmdparam("add-false")).devinput_kodkod_check_theorem_arg(mknamecmdparam("zero-add"))
    val drained = new ExampleProject.Drained
    TheEventQueue.offer(drained)
    drained.latch.await()
    val shown = ExampleProject.shown.toArray.mkString("\n")
    assertTrue(shown, shown.contains("Counterexample for add-false:") && shown.contains("No counterexample for zero-add"))
  }

  /* A sequent holds when one of its succedent formulas does; (φ ⊃ ψ; χ) holds when φ is false and χ true. */
  @Test(timeout = 240000) def kodkodFindsNoCounterexampleOfTrueSequentOrIf(): Unit = {
    val dir = ExampleProject.open()
    Files.write(dir.resolve("specs/nat-add/sequents.utf8"),
      "lemmas\nzero-or-not : ⊦ n = 0, n ≠ 0 ;\nsucc-if : ⊦ (n +1 = m +1 ⊃ true ; n ≠ m) ;\n".getBytes("UTF-8"), StandardOpenOption.TRUNCATE_EXISTING)
    val d = ExampleProject.workOnNatAdd(("Theorems Load New", mknullcmdparam))
    ExampleProject.shown.clear()
    d.devinput_kodkod_check_theorem_arg(mknamecmdparam("zero-or-not")).devinput_kodkod_check_theorem_arg(mknamecmdparam("succ-if"))
    val drained = new ExampleProject.Drained
    TheEventQueue.offer(drained)
    drained.latch.await()
    val shown = ExampleProject.shown.toArray.mkString("\n")
    assertTrue(shown, shown.contains("No counterexample for zero-or-not") && shown.contains("No counterexample for succ-if"))
  }
}
