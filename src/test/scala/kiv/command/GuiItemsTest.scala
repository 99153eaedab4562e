/*
 * Tests the command loop by feeding it GUI item text lines through the command queue, while a
 * RecordingDialog records events and errors and answers dialogs from a preset list. click applies
 * one line and then drains the commands it queued, so each foldLeft step starts from a settled
 * Devinfo. The tests then check the dev graph, the lemma base, the recorded events and the files
 * written under the example project's directory. Dialog answers must be set before the clicks
 * whose dialogs take them.
 */
package kiv.command

import java.nio.file.{Files, Path}
import kiv.communication._
import kiv.kivstate.{Devinfo, ExampleProject, RecordingDialog}
import org.junit.Assert._
import org.junit.Test

/* The text lines of the GUI items as the command loop gets them (KIVSystem.sendBack): the devgraph node popup
 * ("Unit <item> <node>"), the theorem popup's Delete Proof ("Name <theorem> Proof Delete Some") and the project
 * window's Print, Html and Project menus. */
class GuiItemsTest {
  /**
   * The line is queued first because read_and_apply_command takes the next line from
   * TheCommandQueue; the loop then runs every command left in devinfocurrentcommands.
   */
  private def click(d: Devinfo, line: String): Devinfo = {
    TheCommandQueue.send(OldCommand(line))
    var res = d.read_and_apply_command
    while (res.devinfocurrentcommands.nonEmpty) res = res.apply_a_command
    res
  }
  /**
   * Paths resolve against dir; the file name is the assertion message, so a failure names the
   * missing file.
   */
  private def exists(dir: Path, fs: String*): Unit = fs.foreach(f => assertTrue(f, Files.exists(dir.resolve(f))))

  @Test def devgraphNodePopup(): Unit = {
    ExampleProject.open()
    val dia = RecordingDialog.install()
    dia.answers = List(MoreChoicesDialogCommand(Some((List(("nat", 0)), "OK"))))
    // Choosing "nat" in the deleteedges dialog removes nat-add's edge, so its specusing list ends
    // empty.
    assertEquals(Nil, click(RecordingDialog.run(), "Unit deleteedges nat-add-spec").devinfodvg.devget_spec("nat-add").specusing)

    val dir = ExampleProject.open()
    val sq = dir.resolve("specs/nat-add/sequents.utf8")
    // Puts a new theorem "added" before the END marker, giving "Unit addtheorem" something to add.
    Files.write(sq, new String(Files.readAllBytes(sq), "UTF-8").replace(";;; END", "added : n + 0 = n ;\n\n;;; END").getBytes("UTF-8"))
    val d1 = Seq("Unit install nat-spec", "Unit install nat-add-spec", "Unit print nat-add-spec", "Unit createhtml nat-add-spec",
                 "Unit createhtmlincludingproofs nat-spec", "Unit addtheorem nat-add-spec").foldLeft(RecordingDialog.run())(click)
    exists(dir, "doc/nat-add-spec.tex", "specs/nat-add/export/unit.xml", "specs/nat-add/export/add-zero/longlemmainfo.xml",
           "specs/nat/export/lemmabase.xml")
    // No confirm dialog whose text mentions proofs may have come up.
    assertFalse(dia.events.toString, dia.events.exists { case ReadConfirmEvent(t, _) => t.contains("proofs"); case _ => false })
    dia.answers = List(OnechoiceDialogCommand(Some((("disj", 0), "OK"))),
                       OwnchoiceDialogCommand(Some((kiv.instantiation.Substlist(Nil, Nil), "OK"))))
    val d2 = Seq("Unit workon nat-add-spec", "Name zero-add Proof Begin", "Unit insertspeclemma nat-spec",
                 "Name added Proof Delete Some").foldLeft(d1)(click)
    // One step is left once the proof has begun and the spec lemma is inserted; "added" is gone
    // from the lemma base.
    assertEquals(1, d2.devinfosysinfo.sysproofsteps)
    assertEquals(None, d2.devinfobase.thelemmas.find(_.lemmaname == "added"))
    assertTrue(dia.errors.toString, dia.errors.isEmpty)
  }

  @Test def projectWindowMenus(): Unit = {
    val dir = ExampleProject.open()
    val dia = RecordingDialog.install()
    dia.answers = List(OnechoiceDialogCommand(Some((("nat", 0), "OK"))), OnechoiceDialogCommand(Some((("nat-add-impl", 0), "OK"))))
    val lines = Seq("Unit install nat-spec", "Unit install nat-add-spec", "Latex Lemma Statistics", "Unit install nat-add-impl-module",
                "Html Devgraph", "Html Statistics", "Html Symbols", "Print Specifications", "Print Modules", "Latex All Specs",
                "Print Lemmas Readable", "Print Devgraph Readable", "Export Devgraph",
                "Unit createhtml nat-add-spec")
    // The projects directory is switched for the clicks and restored in finally, even when a click
    // throws.
    val projects = kiv.util.globaloptions.get_kiv_projects_directory()
    kiv.util.globaloptions.set_kiv_projects_directory(java.nio.file.Paths.get("examples/projects").toAbsolutePath.toString)
    val d = try lines.foldLeft(RecordingDialog.run())(click) finally kiv.util.globaloptions.set_kiv_projects_directory(projects)
    exists(dir, "project.xml", "index.xml", "statistic.xml", "projectsymbols.xml", "doc/nat-spec.tex", "doc/nat-add-impl-module.tex",
           "doc/All-specifications.tex", "doc/Global-statistic.tex", "doc/theorems.txt", "doc/devgraph.txt")
    assertTrue(dia.events.toString, dia.events.exists { case ExportDevgraphEvent(f) => f.getPath.endsWith("/devgraph.png"); case _ => false })
    assertTrue(new String(Files.readAllBytes(dir.resolve("doc/devgraph.txt")), "UTF-8").contains("module nat-add-impl (installed)"))
    // Delete Html removes the export pages that createhtml wrote.
    click(d, "Delete Html")
    assertFalse(Files.exists(dir.resolve("specs/nat-add/export/unit.xml")) || Files.exists(dir.resolve("specs/nat-add/export/add-zero")))
    assertTrue(dia.errors.toString, dia.errors.isEmpty)
  }
}
