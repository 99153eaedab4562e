package kiv.project

import java.nio.file.Files

import kiv.command.CommandparamConstrs.{mknamescmdparam, mknullcmdparam, mkunitnamecmdparam}
import kiv.communication.{MoreChoicesDialogCommand, NodechoiceResult, Nodename, OnechoiceDialogCommand, OwnchoiceDialogCommand}
import kiv.gui.DialogFactory
import kiv.kivstate.{ExampleProject, RecordingDialog, TypingDialog}
import kiv.kivstate.RecordingDialog.run
import org.junit.Assert._
import org.junit.Test

/* Managing units from the devgraph's popups: a specification is copied (graph node, edge and files),
 * its edge is deleted (the edge to nat chosen in the dialog), a Rename whose name dialog is cancelled leaves
 * the graph unmodified (after an install, so that the rename saves it first): the next Rename works; then the
 * renamed copy is deleted (confirmed). Add (background menu) takes a created specification and the created
 * module of another project (the project chosen from the projects file, the units from its graph): the specification
 * (a copy of nat-add) is added created, with its files and its edge to nat, the module with its export and import
 * specifications. */
class ManageUnitsTest {
  @Test def copyDeleteEdgesAndDeleteAUnit(): Unit = {
    val dir = ExampleProject.open()
    val dialog = RecordingDialog.install()
    val copied = run(("Project Copy Spec", mknamescmdparam(List("nat-add", "nat-add2"))))
    assertEquals(List("nat"), copied.devinfodvg.devget_spec("nat-add2").specusing)
    assertTrue(Files.exists(dir.resolve("specs/nat-add2/specification.utf8")))
    // a second copy may not take the name of the created copy in other case
    val typing = new TypingDialog(List("NAT-ADD2"))
    typing.answers = List(OwnchoiceDialogCommand(None))
    DialogFactory.setDialog(typing)
    run(("Project Copy Spec", mkunitnamecmdparam(Specname("nat"))))
    assertTrue(typing.refused.toString, typing.refused.exists(_.contains("already exists if cases are ignored")))
    DialogFactory.setDialog(dialog)
    dialog.answers = List(MoreChoicesDialogCommand(Some((List(("nat", 0)), "OK"))))
    val cut = run(("delete edges unit", mkunitnamecmdparam(Specname("nat-add2"))))
    assertEquals(Nil, cut.devinfodvg.devget_spec("nat-add2").specusing)
    dialog.answers = List(OwnchoiceDialogCommand(None), OwnchoiceDialogCommand(Some(("nat-add3", "OK"))))
    val renamed = run(("install unit", mkunitnamecmdparam(Specname("nat"))), ("rename unit", mkunitnamecmdparam(Specname("nat-add2"))),
                      ("rename unit", mkunitnamecmdparam(Specname("nat-add2"))))
    assertEquals((Nil, Set("nat", "nat-add", "nat-add3")), (dialog.errors, renamed.devinfodvg.devspecnames.toSet))
    val deleted = run(("delete unit", mkunitnamecmdparam(Specname("nat-add3"))))
    assertEquals(Set("nat", "nat-add"), deleted.devinfodvg.devspecnames.toSet)
  }

  /* A complex specification created with parameter nat and used nat-add gets a skeleton naming nat as its parameter. */
  @Test def complexSpecificationSkeletonNamesItsParameters(): Unit = {
    val dir = ExampleProject.open()
    RecordingDialog.install().answers = List(OwnchoiceDialogCommand(Some(("cx", "OK"))),
      OnechoiceDialogCommand(Some((("complex specification", 3), "OK"))),
      MoreChoicesDialogCommand(Some((List(("nat", 0)), "OK"))), MoreChoicesDialogCommand(Some((List(("nat-add", 1)), "OK"))))
    run(("create spec", mknullcmdparam))
    val skel = new String(Files.readAllBytes(dir.resolve("specs/cx/specification.utf8")), "UTF-8")
    assertTrue(skel, skel.contains("parameter nat\n") && skel.contains("using nat-add\n"))
  }

  @Test def addACreatedSpecificationAndAModuleOfAnotherProject(): Unit = {
    val src = ExampleProject.open()
    val dialog = RecordingDialog.install()
    run(("Project Copy Spec", mknamescmdparam(List("nat-add", "nat2"))))
    val home = Files.createTempDirectory("kivhome")
    Files.write(home.resolve("projects"), ("src " + src + "/ normal\n").getBytes)
    kiv.util.globaloptions.set_kiv_projects_directory(home.toString)
    val dir = ExampleProject.open()
    run(("delete unit", mkunitnamecmdparam(Modulename("nat-add-impl"))))
    dialog.answers = List(OwnchoiceDialogCommand(Some((src.toString, "OK"))),
                          NodechoiceResult(false, List(Nodename("nat2"), Nodename("nat-add-impl"))))
    val added = run(("Project Add", kiv.command.CommandparamConstrs.mknullcmdparam)).devinfodvg
    assertEquals((Nil, true, List("nat"), ("nat-add", "nat")), (dialog.errors, added.devget_spec("nat2").specstatus.unitcreatedp,
                                                  added.devget_spec("nat2").specusing,
                                                  (added.devget_mod("nat-add-impl").modexport, added.devget_mod("nat-add-impl").modimport)))
    assertTrue(Files.exists(dir.resolve("specs/nat2/specification.utf8")))
  }
}
