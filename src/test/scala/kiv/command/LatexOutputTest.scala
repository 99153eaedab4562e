package kiv.command

import java.nio.file.{Files, Path}
import kiv.command.CommandparamConstrs.{mkintcmdparam, mknamecmdparam, mknullcmdparam}
import kiv.kivstate.ExampleProject
import kiv.project.Specname
import org.junit.Assert._
import org.junit.Test

/* LaTeX output: "Print" of a unit writes <unit>-spec.tex to the doc directory, the unit window's
 * Print Theorems (short) writes the theorem base to proofs/Base-short.tex, the proof protocol
 * (tree + sequents) of the current proof goes to proofs/<theorem>.tex;
 * a module's Print writes doc/<module>-module.tex. */
class LatexOutputTest {
  @Test def writesSpecificationTheoremBaseAndProof(): Unit = {
    val dir = ExampleProject.open()
    Files.write(dir.resolve("specs/nat-add/sequents.utf8"), "lemmas\n\nlt-irr : not n < n ;\n\n;;; END\n".getBytes("UTF-8"))
    val mod = Unitnamecmdparam(kiv.project.Modulename("nat-add-impl"))
    ExampleProject.workOnNatAdd(("print unit", Unitnamecmdparam(Specname("nat-add"))), ("print unit", Unitnamecmdparam(Specname("nat"))),
      ("install unit", mod), ("print unit", mod),
      ("Print Theorems", mkintcmdparam(2)), ("Theorems Load New", mknullcmdparam), ("Proof Begin", mknamecmdparam("lt-irr")),
      ("Print Proof Protocol", Namescmdparam(List("tree + sequents", "### Current proof ###"))))
    def read(p: Path) = new String(Files.readAllBytes(p), "UTF-8")
    assertTrue(read(dir.resolve("doc/nat-add-spec.tex")).contains("\\section*{Specification nat-add}"))
    assertTrue(read(dir.resolve("doc/nat-spec.tex")).contains("data specification"))
    val module = read(dir.resolve("doc/nat-add-impl-module.tex"))
    assertTrue(module, module.contains("{\\bf export} nat-add") && module.contains("k := m {\\bf else} \\{ add\\#(m, n -1; k); k := k +1 \\}"))
    val base = read(dir.resolve("specs/nat-add/proofs/Base-short.tex"))
    assertTrue(base, base.contains("\\subsection*{add-zero}") && base.contains("\\subsection*{add-succ}"))
    val proof = read(dir.resolve("specs/nat-add/proofs/lt-irr.tex"))
    assertTrue(proof, proof.contains("Proof of lt-irr") && proof.contains("\\Not (n $<$ n)"))
  }
}
