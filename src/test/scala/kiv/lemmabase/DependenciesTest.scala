package kiv.lemmabase

import kiv.command.CommandparamConstrs.mknullcmdparam
import kiv.kivstate.ExampleProject
import org.junit.Assert._
import org.junit.Test

/* The unit's lemma dependencies (its theorem base's "View Dependency Graph"): each theorem with those its proof uses. */
class DependenciesTest {
  import Sessions._

  @Test def dependenciesListEveryTheoremOfTheUnit(): Unit = {
    ExampleProject.open()
    displays.clear()
    run(install ::: List(workon, loadnew, ("Theorems View Dependencies", mknullcmdparam)): _*)
    val lines = displays.mkString.linesIterator.toList
    for (t <- List("add-zero", "zero-add", "add-comm")) assertTrue(lines.mkString("\n"), lines.exists(_.startsWith(t + ": ")))
  }
}
