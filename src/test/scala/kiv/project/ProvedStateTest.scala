package kiv.project

import java.nio.file.Files
import kiv.command.{Beginproofcmdparam, Unitnamecmdparam, Unitnamescmdparam}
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

  /* add-inst is proved with the axiom add-zero (insert lemma n := 0, all left m := 0, its closing simplifier using add-zero too); after add-zero is changed in the
   * specification file and the unit reloaded, the proof no longer counts as proved. */
  @Test def proofOfAChangedAxiomIsNoLongerValid(): Unit = {
    val dir = ExampleProject.open()
    def addinst(d: kiv.kivstate.Devinfo) = d.find_unitinfo(natadd).unitinfobase.thelemmas.get_lemma("add-inst")
    val d1 = run(install ::: List(workon, loadnew, ("begin proof", Beginproofcmdparam("add-inst", false, false, true)), rule("insert lemma"), rule("all left")) ::: save: _*)
    assertTrue(addinst(d1).provedp && addinst(d1).validp)
    val f = dir.resolve("specs/nat-add/specification.utf8")
    Files.write(f, new String(Files.readAllBytes(f), "UTF-8").replace("add-zero : n + 0 = n ;", "add-zero : 0 + n + 0 = 0 + n ;").getBytes("UTF-8"))
    val d2 = run(("reload unit", Unitnamecmdparam(natadd)), workon)
    assertEquals(List(kiv.lemmabase.Usedchanged(List("add-zero")), kiv.lemmabase.Simpchanged), addinst(d2).validity)
  }

  /* add-inst proved by all left (m := 0), whose closing simplifier used the axiom add-zero; after add-zero is changed in
   * the specification file and the unit reloaded, the proof is invalid ("the spec theorems have changed"). */
  @Test def proofThatSimplifiedWithAChangedAxiomIsNoLongerValid(): Unit = {
    val dir = ExampleProject.open()
    def addinst(d: kiv.kivstate.Devinfo) = d.find_unitinfo(natadd).unitinfobase.thelemmas.get_lemma("add-inst")
    val d1 = run(install ::: List(workon, loadnew, ("begin proof", Beginproofcmdparam("add-inst", false, false, true)), rule("all left")) ::: save: _*)
    assertTrue(addinst(d1).provedp && addinst(d1).validp)
    val f = dir.resolve("specs/nat-add/specification.utf8")
    Files.write(f, new String(Files.readAllBytes(f), "UTF-8").replace("add-zero : n + 0 = n ;", "add-zero : n = n + 0 ;").getBytes("UTF-8"))
    assertEquals(List(kiv.lemmabase.Simpchanged), addinst(run(("reload unit", Unitnamecmdparam(natadd)), workon)).validity)
  }

  /* pred-succ's proof used nat's axiom disj (⊦ not (0 = n +1)); with nat's constructors swapped, its Reload changes disj and
   * reinstalls nat-add, whose proof is then invalid. */
  @Test def proofThatUsedAChangedAxiomBelowIsNoLongerValid(): Unit = {
    val dir = ExampleProject.open()
    run(install ::: List(workon, loadnew, ("begin proof", Beginproofcmdparam("pred-succ", false, false, true)), rule("simplifier"), rule("constructor cut")) ::: save: _*)
    val f = dir.resolve("specs/nat/specification.utf8")
    Files.write(f, new String(Files.readAllBytes(f), "UTF-8").replace("nat = 0 | . +1 ( . -1 : nat ) ;", "nat = . +1 ( . -1 : nat ) | 0 ;").getBytes("UTF-8"))
    val d = run(("reload unit", Unitnamecmdparam(Specname("nat"))), workon)
    assertEquals(List(kiv.lemmabase.Simpchanged), d.find_unitinfo(natadd).unitinfobase.thelemmas.get_lemma("pred-succ").validity)
  }

  /* nat-add's spec theorems missing from the development bases: entering locked or proved state fails with the warning
   * and leaves the signature that was current before it current */
  @Test def stateWithoutSpecTheoremsRestoresTheSignature(): Unit = {
    ExampleProject.open()
    val d = run(install ::: List(workon): _*).setDevinfobases(Nil)
    kiv.signature.defnewsig.setcurrentsig(kiv.signature.defnewsig.empty_currentsig)
    val sig = kiv.signature.defnewsig.readcurrentsig
    assertTrue(scala.util.Try(d.enter_locked_state_any_unit(natadd, 1, 1)).isFailure)
    assertEquals(sig, kiv.signature.defnewsig.readcurrentsig)
    assertTrue(scala.util.Try(d.enter_proved_state_any_unit(natadd, 1, 1)).isFailure)
    assertEquals(sig, kiv.signature.defnewsig.readcurrentsig)
  }

  /* a proof of nat-add that inserts nat's axiom disj (insert spec-lemma) locks it when nat-add enters locked state;
   * the unit window's View > Proved State Locks of nat shows the lock; leaving the state releases it */
  @Test def specLemmaIsLockedAndReleased(): Unit = {
    val dir = ExampleProject.open()
    def locks = kiv.gui.file.load_provedstatelocks_til_ok(new kiv.fileio.Directory(dir.resolve("specs/nat").toString + "/"))
    run(install ::: List(workon, loadnew, ("begin proof", Beginproofcmdparam("add-inst", false, false, true)), rule("insert spec-lemma")) :::
      save ::: List(("enter locked state unit", Unitnamescmdparam(List(natadd)))): _*)
    assertEquals(List(("disj", List(List(natadd)))), locks)
    run(("work on unit", Unitnamecmdparam(Specname("nat"))), ("View Proved State Locks", kiv.command.CommandparamConstrs.mknullcmdparam))
    assertTrue(displays.toString, shown(t => t.contains("Locks exist") && t.contains("disj")))
    run(("leave proved state unit", Unitnamescmdparam(List(natadd))))
    assertEquals(Nil, locks)
  }
}
