package kiv.project

import java.nio.file.Files

import kiv.command.CommandparamConstrs.mkunitnamecmdparam
import kiv.kivstate.{ExampleProject, RecordingDialog}
import kiv.kivstate.RecordingDialog.run
import org.junit.Assert._
import org.junit.Test

/* Installing checks the specification's text: a type error, an operation overloaded with
 * conflicting types however late it is declared, or a variable whose name without digits has
 * another type, is reported and nothing is installed; the text
 * installs once it is right, and after an edit on disk reload brings the new
 * axiom into the theorem base. */
class InstallReloadTest {
  @Test def installReportsTypeErrorsAndReloadFollowsTheFile(): Unit = {
    val spec = ExampleProject.open().resolve("specs/nat-add/specification.utf8")
    val text = new String(Files.readAllBytes(spec), "UTF-8")
    def write(t: String): Unit = Files.write(spec, t.getBytes("UTF-8"))
    val dialog = RecordingDialog.install()
    write(text.replace("n + 0 = n", "n + true = n"))
    val bad = run(("install unit", mkunitnamecmdparam(Specname("nat"))), ("install unit", mkunitnamecmdparam(Specname("nat-add"))))
    assertTrue(dialog.errors.mkString, dialog.errors.exists(_.contains("line 9, column 25: type error in n + true")))
    assertTrue(bad.devinfodvg.devget_spec("nat-add").specstatus.unitcreatedp)
    write(text.replace("functions\n", "functions\n" + List("nat → nat", "bool → bool", "nat × bool → nat",
      "bool × nat → nat", "nat × nat → nat", "nat × nat → bool").map("    f : " + _ + " ;\n").mkString))
    val conflicting = run(("install unit", mkunitnamecmdparam(Specname("nat-add"))))
    assertTrue(dialog.errors.mkString, dialog.errors.exists(_.contains("operation f cannot be overloaded with types\nnat × nat → nat, nat × nat → bool")))
    assertFalse(conflicting.devinfodvg.devget_spec("nat-add").specstatus.unitinstalledp)
    write(text.replace("functions\n", "variables n5 : bool ;\nfunctions\n"))
    run(("install unit", mkunitnamecmdparam(Specname("nat-add"))))
    assertTrue(dialog.errors.mkString, dialog.errors.exists(_.contains("Static variable n5 cannot be defined to have type bool, since n has")))
    write(text)
    assertTrue(run(("install unit", mkunitnamecmdparam(Specname("nat-add")))).devinfodvg.devget_spec("nat-add").specstatus.unitinstalledp)
    write(text.replace("end enrich", "    add-one : n + 0 +1 = n +1 ;\nend enrich"))
    val reloaded = run(("reload unit", mkunitnamecmdparam(Specname("nat-add"))), ("work on unit", mkunitnamecmdparam(Specname("nat-add"))))
    assertEquals(List("add-zero", "add-succ", "add-one"), reloaded.devinfobase.thelemmas.map(_.lemmaname))
  }
}
