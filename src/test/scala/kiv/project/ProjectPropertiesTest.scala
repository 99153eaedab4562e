/*
 * Queues three dialog answers, runs a windowless session of Project Properties followed by Exit
 * KIV, then loads the project afresh and checks that the comment typed in the dialog was saved.
 */
package kiv.project

import kiv.command.CommandparamConstrs.mknullcmdparam
import kiv.communication.{OnechoiceDialogCommand, OwnchoiceDialogCommand, TheCommandQueue}
import kiv.kivstate.{ExampleProject, Options, startkiv}
import org.junit.Assert._
import org.junit.Test

/* Project Properties: the comment changed in its dialog is saved, and the next start reads it back. */
class ProjectPropertiesTest {
  @Test def changedCommentIsReadBack(): Unit = {
    ExampleProject.open()
    // The answers are taken in the order they are queued: the choice "Change project comment",
    // then the new text, then None for the next choice. They must be queued before start_ncosi
    // runs.
    TheCommandQueue.send(OnechoiceDialogCommand(Some((("Change project comment", 4), "OK"))))
    TheCommandQueue.send(OwnchoiceDialogCommand(Some(("nat and its sum", ""))))
    TheCommandQueue.send(OnechoiceDialogCommand(None))
    startkiv.start_ncosi(List(("Project Properties", mknullcmdparam), ("Exit KIV", mknullcmdparam)), Options.default_options, true, true, true)
    assertEquals("nat and its sum", create.create_devinfo_load.devinfopinfo.projectinfocomment)
  }
}
