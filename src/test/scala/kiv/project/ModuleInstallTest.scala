package kiv.project

import java.nio.file.Files

import kiv.command.CommandparamConstrs.{mknullcmdparam, mkunitnamecmdparam}
import kiv.communication.{OnechoiceDialogCommand, OwnchoiceDialogCommand}
import kiv.kivstate.{ExampleProject, RecordingDialog}
import kiv.kivstate.RecordingDialog.run
import org.junit.Assert._
import org.junit.Test

/* A module created in the devgraph (export nat-add, import nat) with a procedure implementing +
 * installs: its text is read and its proof obligations (termination of the procedure, the mapped
 * axioms of nat-add) form its theorem base. */
class ModuleInstallTest {
  @Test def moduleInstallsWithItsProofObligations(): Unit = {
    val dir = ExampleProject.open()
    val dialog = RecordingDialog.install()
    dialog.answers = List(OwnchoiceDialogCommand(Some(("natmod", "OK"))),
      OnechoiceDialogCommand(Some((("nat-add", 1), "OK"))), OnechoiceDialogCommand(Some((("nat", 0), "OK"))))
    run(("install unit", mkunitnamecmdparam(Specname("nat"))), ("install unit", mkunitnamecmdparam(Specname("nat-add"))),
      ("create module", mknullcmdparam))
    val file = dir.resolve("mods/natmod/module.utf8")
    val skel = new String(Files.readAllBytes(file), "UTF-8")
    Files.write(file, skel.replace(";; procedures", "procedures add# nat, nat : nat ;")
      .replace(";;  declarations", "declarations\n  add#(m, n; k) { if n = 0 then k := m else { add#(m, n -1; k); k := k +1 } }")
      .replace("   by mapping", "   by mapping\n     + -> add# ;").getBytes("UTF-8"))
    val installed = run(("install unit", mkunitnamecmdparam(Modulename("natmod"))), ("work on unit", mkunitnamecmdparam(Modulename("natmod"))))
    assertEquals(Nil, dialog.errors)
    assertTrue(installed.devinfodvg.devget_mod("natmod").modstatus.unitinstalledp)
    val names = installed.devinfobase.thelemmas.map(_.lemmaname)
    assertTrue(names.toString, List("Term-add#", "export-1", "export-2").forall(names.contains))
  }
}
