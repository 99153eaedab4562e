package kiv.lemmabase

import kiv.command.Beginproofcmdparam
import kiv.command.CommandparamConstrs.mknullcmdparam
import kiv.kivstate.ExampleProject
import org.junit.Assert._
import org.junit.Test

/* The unit's lemma dependencies (its theorem base's "View Dependency Graph"): each theorem with those its proof uses;
 * a proof of add-inst that inserted the axiom add-zero (insert lemma, n := 0) uses it, one of pred-succ that inserted
 * nat's disj (insert spec-lemma) uses that. */
class DependenciesTest {
  import Sessions._

  @Test def dependenciesListEveryTheoremOfTheUnit(): Unit = {
    ExampleProject.open()
    displays.clear()
    run(install ::: List(workon, loadnew, ("begin proof", Beginproofcmdparam("add-inst", false, false, true)), rule("insert lemma"),
      ("begin proof", Beginproofcmdparam("pred-succ", false, false, true)), rule("insert spec-lemma")) :::
      save ::: List(("Theorems View Dependencies", mknullcmdparam)): _*)
    shown(_.contains("add-inst: "))
    val lines = displays.toArray.mkString("\n").linesIterator.toList
    for (t <- List("add-zero", "zero-add", "add-comm")) assertTrue(lines.mkString("\n"), lines.exists(_.startsWith(t + ": ")))
    assertTrue(lines.mkString("\n"), lines.contains("add-inst: add-zero") && lines.contains("pred-succ: disj (nat)"))
  }
}
