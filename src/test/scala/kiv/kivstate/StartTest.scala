package kiv.kivstate

import kiv.command.CommandparamConstrs.mknullcmdparam
import org.junit.Assert._
import org.junit.Test

/* The start as StartKIV does it, without windows: the chosen project's devgraph is loaded and shown. */
class StartTest {
  @Test def startLoadsTheProjectsDevgraph(): Unit = {
    ExampleProject.open()
    val devinfo = startkiv.start_ncosi(List(("Exit KIV", mknullcmdparam)), Options.default_options, true, true, true)
    val dvg = devinfo.devinfodvg
    assertEquals(Set("nat", "nat-add"), dvg.devspecnames.toSet)
    assertEquals(List("nat"), dvg.devspeclist.find(_.specname == "nat-add").get.specusing)
  }

  /* A project the start offers that is not shipped: file.cd refuses it with the Fileerror whose message the start shows
   * before asking again. */
  @Test def aProjectNotShippedIsRefusedWithItsMessage(): Unit =
    try { kiv.fileio.file.cd("?/flashix/crashsafe-caching"); fail() }
    catch { case e: kiv.basic.Fileerror => assertTrue(e.getMessage, e.getMessage.endsWith("crashsafe-caching) does not exist.")) }
}
