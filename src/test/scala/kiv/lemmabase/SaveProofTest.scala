package kiv.lemmabase

import kiv.command._
import kiv.command.CommandparamConstrs.mknullcmdparam
import kiv.communication._
import kiv.kivstate.{Devinfo, ExampleProject, Options, startkiv}
import kiv.project.Specname
import kiv.rule.{Emptyarg, Notestres}
import org.junit.Assert._
import org.junit.Test

/* Sessions without windows; ExampleProject's thread answers the dialogs as a user would. */
object Sessions {
  def displays = ExampleProject.shown
  /* whether a shown text satisfies p: the answerer takes the display events after the commands ran, so wait up to 5 s */
  def shown(p: String => Boolean): Boolean = (1 to 100).exists(_ => displays.toArray.exists(t => p(t.toString)) || { Thread.sleep(50); false })
  val natadd = Specname("nat-add")
  def run(coms: (String, Commandparams)*): Devinfo = {
    ExampleProject.answerDialogs
    startkiv.start_ncosi(coms.toList :+ (("Exit KIV", mknullcmdparam)), Options.default_options, true, true, true)
  }
  def rule(name: String): (String, Commandparams) = ("Apply rule", Applyrulecmdparam(false, name, Emptyarg, "Interactive", Notestres))
  val install = List(("install unit", Unitnamecmdparam(Specname("nat"))), ("install unit", Unitnamecmdparam(natadd)))
  val workon = ("work on unit", Unitnamecmdparam(natadd))
  val loadnew = ("Theorems Load New", mknullcmdparam)
  val save = List(("update lemma", mknullcmdparam), ("save lemmas", Unitnamecmdparam(natadd)))
}

/* Save a half-done proof with its unit, end the session, start again: the proof goes on where it stood; closed with
 * the theorem updated but not yet saved, View Proof shows it as it is now. */
class SaveProofTest {
  import Sessions._

  @Test def halfDoneProofIsSavedAndContinued(): Unit = {
    val dir = ExampleProject.open()
    val d1 = run(install ::: List(workon, loadnew, ("begin proof", Beginproofcmdparam("add-comm", false, false, true)), rule("induction")) ::: save: _*)
    assertEquals(1, d1.find_unitinfo(natadd).unitinfobase.thelemmas.get_lemma("add-comm").proofsteps)
    assertTrue(dir.resolve("specs/nat-add/proofs/add-comm-proof").toFile.exists)
    val d2 = run(workon, ("Proof Continue", Beginproofcmdparam("add-comm", true, false, true)), rule("simplifier"),
      ("update lemma", mknullcmdparam), ("File Close Proof", mknullcmdparam), ("View Proof", Namecmdparam("add-comm")))
    val l = d2.find_unitinfo(natadd).unitinfobase.thelemmas.get_lemma("add-comm")
    assertTrue(l.proofexistsp && l.proofsteps == 2)
    assertTrue(l.lemmaproofinfobag.get.simprules_of_proofinfo.nonEmpty) // the simplifier's rules, for View Proof Info
    assertEquals(List(l.lemmaproof), d2.find_unitinfo(natadd).unitinfosysinfo.proofwindows.map(_.treewintree))
  }
}
