package kiv.kivstate

import java.nio.file.Files

import kiv.communication.{ExitKIVCommand, OldCommand, OwnchoiceDialogCommand, TheCommandQueue}
import kiv.fileio.file
import kiv.project.create
import org.junit.Assert._
import org.junit.Test

/* "Projects Create" in the top-level loop: name, directory (not there yet) and comment answered, the new project opens
 * and is left by "Project Exit to PPL", then the prover exits; its files and projects-file line are written and its
 * devgraph holds no units. */
class CreateProjectTest {
  @Test def createProjectWritesItsFilesAndOpensEmpty(): Unit = {
    val home = Files.createTempDirectory("kivhome")
    kiv.util.globaloptions.set_kiv_projects_directory(home.toString)
    val dir = home.resolve("new/p").toString
    TheCommandQueue.send(OldCommand("Project Create"))
    for (answer <- List("p", dir, "a comment")) TheCommandQueue.send(OwnchoiceDialogCommand(Some((answer, ""))))
    TheCommandQueue.send(OldCommand("Project Exit to PPL"))
    TheCommandQueue.send(ExitKIVCommand())
    Cosi.start()
    for (f <- List("devgraph", "config", "doc", "projectinfo.ppl")) assertTrue(f, Files.exists(home.resolve("new/p/" + f)))
    assertEquals(List(List("p", dir + "/", "normal")), kiv.gui.file.load_cosi_projects_file_til_ok(home.resolve("projects").toString))
    file.cd(dir + "/")
    assertTrue(create.create_devinfo_load.devinfodvg.devspecnames.isEmpty)
  }
}
