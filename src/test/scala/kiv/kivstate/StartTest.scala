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
}
