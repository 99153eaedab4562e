package kiv.kodkod

import java.nio.file.{Files, StandardOpenOption}
import kiv.command.CommandparamConstrs.{mknamecmdparam, mknullcmdparam}
import kiv.communication.TheEventQueue
import kiv.kivstate.ExampleProject
import org.junit.Assert._
import org.junit.Test

/* "Check with Kodkod" on nat-add: a false theorem (m + n = m) gets a counterexample, a true one (zero-add) none. */
class CounterexampleTest {
  /* the sequents file holds only the given lemmas; what "Check with Kodkod" of each named theorem shows */
  private def shownAfterCheck(lemmas: String, names: String*): String = {
    val dir = ExampleProject.open()
    Files.write(dir.resolve("specs/nat-add/sequents.utf8"), ("lemmas\n" + lemmas).getBytes("UTF-8"), StandardOpenOption.TRUNCATE_EXISTING)
    val d = ExampleProject.workOnNatAdd(("Theorems Load New", mknullcmdparam))
    ExampleProject.shown.clear()
    names.foldLeft(d)((d1, name) => d1.devinput_kodkod_check_theorem_arg(mknamecmdparam(name)))
    val drained = new ExampleProject.Drained
    TheEventQueue.offer(drained)
    drained.latch.await()
    ExampleProject.shown.toArray.mkString("\n")
  }

  @Test(timeout = 240000) def kodkodFindsCounterexampleOfFalseTheoremOnly(): Unit = {
    val shown = shownAfterCheck("zero-add : 0 + n = n ;\nadd-false : m + n = m ;\n", "add-false", "zero-add")
    assertTrue(shown, shown.contains("Counterexample for add-false:") && shown.contains("No counterexample for zero-add"))
  }

  /* A sequent holds when one of its succedent formulas does; (φ ⊃ ψ; χ) holds when φ is false and χ true. */
  @Test(timeout = 240000) def kodkodFindsNoCounterexampleOfTrueSequentOrIf(): Unit = {
    val shown = shownAfterCheck("zero-or-not : ⊦ n = 0, n ≠ 0 ;\nsucc-if : ⊦ (n +1 = m +1 ⊃ true ; n ≠ m) ;\n", "zero-or-not", "succ-if")
    assertTrue(shown, shown.contains("No counterexample for zero-or-not") && shown.contains("No counterexample for succ-if"))
  }
}
