package kiv.kivstate

import kiv.command.CommandparamConstrs.{mknullcmdparam, mkunitnamecmdparam}
import kiv.communication.{ExitKIVCommand, TheCommandQueue}
import kiv.project.Specname
import org.junit.Assert._
import org.junit.Test

/* The batch entries without windows: a command list installs nat, startspec opens it for work (the exit is the
 * command that follows), check_locks goes through the units' locks. */
class BatchTest {
  @Test def installWorkOnAndCheckLocks(): Unit = {
    ExampleProject.open()
    val d = startkiv.start_ncosi(List(("install unit", mkunitnamecmdparam(Specname("nat"))), ("Exit KIV", mknullcmdparam)),
      Options.default_options, true, true, true)
    assertTrue(d.devinfodvg.devspeclist.find(_.specname == "nat").get.unitstatus.unitinstalledp)
    TheCommandQueue.send(ExitKIVCommand())
    assertEquals(List(Specname("nat")), startkiv.startspec("nat").devinfounits.map(_.unitinfoname))
    assertTrue(startkiv.check_locks)
  }
}
