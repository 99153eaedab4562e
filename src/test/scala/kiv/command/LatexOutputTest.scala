package kiv.command

import java.nio.file.{Files, Path}
import kiv.command.CommandparamConstrs.mkintcmdparam
import kiv.kivstate.ExampleProject
import kiv.project.Specname
import org.junit.Assert._
import org.junit.Test

/* LaTeX output: "Print" of a unit writes <unit>-spec.tex to the doc directory, the unit window's
 * Print Theorems (short) writes the theorem base to proofs/Base-short.tex. */
class LatexOutputTest {
  @Test def writesSpecificationAndTheoremBase(): Unit = {
    val dir = ExampleProject.open()
    ExampleProject.workOnNatAdd(("print unit", Unitnamecmdparam(Specname("nat-add"))), ("Print Theorems", mkintcmdparam(2)))
    def read(p: Path) = new String(Files.readAllBytes(p), "UTF-8")
    assertTrue(read(dir.resolve("doc/nat-add-spec.tex")).contains("\\section*{Specification nat-add}"))
    val base = read(dir.resolve("specs/nat-add/proofs/Base-short.tex"))
    assertTrue(base, base.contains("\\subsection*{add-zero}") && base.contains("\\subsection*{add-succ}"))
  }
}
