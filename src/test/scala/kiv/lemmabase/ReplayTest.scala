package kiv.lemmabase

import kiv.command.Beginproofcmdparam
import kiv.command.CommandparamConstrs.mknullcmdparam
import kiv.kivstate.{ExampleProject, RecordingDialog}
import kiv.util.KIVparams
import org.junit.Assert._
import org.junit.Test

/* "Replay all proofs" (replspec's command) begins each stored proof anew and replays it: after the theorem was changed
 * (Edit Theorem), the stored step is made again on the new goal and the proof is valid again. */
class ReplayTest {
  import Sessions._

  @Test def storedProofIsReplayed(): Unit = {
    ExampleProject.open()
    run(install ::: List(workon, loadnew, ("begin proof", Beginproofcmdparam("add-comm", false, false, true)), rule("induction")) ::: save: _*)
    val d = run(workon, RecordingDialog.line("Edit Theorem \"add-comm\" \"add-comm\" \"t\" \"⊦ n + m = m + n\" \"\" \"\""), // parsed in nat-add's signature
      (KIVparams.param_replay_all_proofs, mknullcmdparam))
    val l = d.find_unitinfo(natadd).unitinfobase.thelemmas.get_lemma("add-comm")
    assertEquals((1, Nil, "⊦ n + m = m + n"), (l.proofsteps, l.validity, kiv.printer.prettyprint.xpp(l.thelemma)))
  }
}
