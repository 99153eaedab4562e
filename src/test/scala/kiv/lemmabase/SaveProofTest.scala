package kiv.lemmabase

import kiv.command._
import kiv.command.CommandparamConstrs.mknullcmdparam
import kiv.communication._
import kiv.kivstate.{Devinfo, ExampleProject, Options, startkiv}
import kiv.project.Specname
import kiv.rule.{Emptyarg, Notestres}
import org.junit.Assert._
import org.junit.Test

/* Sessions without windows; a thread answers the dialogs as a user would (the first choice, the instance 0, OK). */
object Sessions {
  val displays = scala.collection.mutable.ListBuffer[String]()
  private lazy val answerer = {
    val t = new Thread(() => while (true) TheEventQueue.take() match {
      case WriteErrorEvent(text) => Console.err.println(text); TheCommandQueue.send(ErrorOkCommand())
      case WriteDisplayEvent(_, text) => displays += text
      case OnechoiceEvent(names, _, _, _) => TheCommandQueue.send(OnechoiceDialogCommand(Some(((names.head, 0), "OK"))))
      case c: ChoiceDialogEvent[_] => TheCommandQueue.send(OwnchoiceDialogCommand(Some((c.validator.validate("0")._1, "OK")))) // each variable := 0
      case _ =>
    })
    t.setDaemon(true); t.start(); t
  }
  /* whether a shown text satisfies p: the answerer takes the display events after the commands ran, so wait up to 5 s */
  def shown(p: String => Boolean): Boolean = (1 to 100).exists(_ => displays.exists(p) || { Thread.sleep(50); false })
  val natadd = Specname("nat-add")
  def run(coms: (String, Commandparams)*): Devinfo = {
    answerer
    startkiv.start_ncosi(coms.toList :+ (("Exit KIV", mknullcmdparam)), Options.default_options, true, true, true)
  }
  def rule(name: String): (String, Commandparams) = ("Apply rule", Applyrulecmdparam(false, name, Emptyarg, "Interactive", Notestres))
  val install = List(("install unit", Unitnamecmdparam(Specname("nat"))), ("install unit", Unitnamecmdparam(natadd)))
  val workon = ("work on unit", Unitnamecmdparam(natadd))
  val loadnew = ("Theorems Load New", mknullcmdparam)
  val save = List(("update lemma", mknullcmdparam), ("save lemmas", Unitnamecmdparam(natadd)))
}

/* Save a half-done proof with its unit, end the session, start again: the proof goes on where it stood. */
class SaveProofTest {
  import Sessions._

  @Test def halfDoneProofIsSavedAndContinued(): Unit = {
    val dir = ExampleProject.open()
    val d1 = run(install ::: List(workon, loadnew, ("begin proof", Beginproofcmdparam("add-comm", false, false, true)), rule("induction")) ::: save: _*)
    assertEquals(1, d1.find_unitinfo(natadd).unitinfobase.thelemmas.get_lemma("add-comm").proofsteps)
    assertTrue(dir.resolve("specs/nat-add/proofs/add-comm-proof").toFile.exists)
    val d2 = run(List(workon, ("Proof Continue", Beginproofcmdparam("add-comm", true, false, true)), rule("simplifier")) ::: save: _*)
    val l = d2.find_unitinfo(natadd).unitinfobase.thelemmas.get_lemma("add-comm")
    assertTrue(l.proofexistsp && l.proofsteps == 2)
  }
}
