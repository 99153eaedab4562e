package kiv.project

import kiv.command.Unitnamescmdparam
import kiv.kivstate.ExampleProject
import kiv.lemmabase.Sessions._
import org.junit.Assert._
import org.junit.Test

/* A unit enters proved state only when its proofs are done; leaving it is recorded in the devgraph. */
class ProvedStateTest {
  @Test def provedStateFollowsTheProofs(): Unit = {
    ExampleProject.open()
    val nat = Specname("nat")
    val d1 = run(install ::: List(workon, loadnew, save.last, ("enter proved state unit", Unitnamescmdparam(List(nat, natadd)))): _*)
    assertTrue(d1.devinfodvg.unit_provedp(nat))
    assertFalse(d1.devinfodvg.unit_provedp(natadd))
    val d2 = run(("leave proved state unit", Unitnamescmdparam(List(nat))))
    assertFalse(d2.devinfodvg.unit_provedp(nat))
  }
}
