package kiv.kivstate

import java.nio.file.Files

import kiv.communication.{ExitKIVCommand, OldCommand, OnechoiceDialogCommand, TheCommandQueue}
import kiv.fileio.file
import kiv.gui.DialogFactory
import kiv.project.create
import org.junit.Assert._
import org.junit.Test

/* "Projects Create" in the top-level loop, its answers typed as in the GUI: name, directory (not a project yet) and
 * comment; the new project opens and is left by "Project Exit to PPL". A second create is refused the taken name and
 * the first project's directory with their messages. "Projects Select" opens the first project, a specification is
 * created in it, then the prover exits; the files and projects-file lines are written and the second project's
 * devgraph holds no units. */
class CreateProjectTest {
  @Test def createProjectWritesItsFilesAndOpensEmpty(): Unit = {
    val home = Files.createTempDirectory("kivhome")
    kiv.util.globaloptions.set_kiv_projects_directory(home.toString)
    val (p, q) = (home.resolve("new/p").toString, home.resolve("q").toString)
    val dia = new TypingDialog(List("p", p, "a comment", "p", "q", p, q, "another", p, "s"))
    dia.answers = List(OnechoiceDialogCommand(Some((("basic specification", 4), "OK"))))
    DialogFactory.setDialog(dia)
    for (c <- List("Project Create", "Project Exit to PPL", "Project Create", "Project Exit to PPL", "Project Select",
                   "create spec", "Project Exit to PPL")) TheCommandQueue.send(OldCommand(c))
    TheCommandQueue.send(ExitKIVCommand())
    Cosi.start()
    assertEquals(List("The name p already exists.", "The directory " + p + " already contains devgraph."), dia.refused)
    assertEquals(Nil, dia.typed)
    for (f <- List("devgraph", "config", "doc", "projectinfo.ppl", "specs/s/specification.utf8")) assertTrue(f, Files.exists(home.resolve("new/p/" + f)))
    assertEquals(List(List("p", p + "/", "normal"), List("q", q + "/", "normal")),
      kiv.gui.file.load_cosi_projects_file_til_ok(home.resolve("projects").toString))
    file.cd(p + "/")
    assertEquals(List("s"), create.create_devinfo_load.devinfodvg.devspecnames)
    file.cd(q + "/")
    assertTrue(create.create_devinfo_load.devinfodvg.devspecnames.isEmpty)
  }
}
