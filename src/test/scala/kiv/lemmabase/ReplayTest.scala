package kiv.lemmabase

import kiv.command.Beginproofcmdparam
import kiv.command.CommandparamConstrs.mknullcmdparam
import kiv.kivstate.{ExampleProject, RecordingDialog, startkiv}
import org.junit.Assert._
import org.junit.Test

/* "Replay all proofs" (replspec's command) begins each stored proof anew, replays it and stores the results: after the
 * theorem was changed (Edit Theorem), the stored step is made again on the new goal and the proof is valid again; the
 * DL steps of add-if are replayed too, and add-loop's after the normalize step its beginning makes; a later session
 * reads them from the saved base, and no replayed theorem stays locked. */
class ReplayTest {
  import Sessions._

  @Test def storedProofIsReplayed(): Unit = {
    val dir = ExampleProject.open()
    run(install ::: List(workon, loadnew, ("begin proof", Beginproofcmdparam("add-comm", false, false, true)), rule("induction"),
      ("update lemma", mknullcmdparam), ("begin proof", Beginproofcmdparam("add-loop", false, false, true)), rule("assign right"),
      ("update lemma", mknullcmdparam), ("begin proof", Beginproofcmdparam("add-if", false, false, true)), rule("if right"),
      rule("assign right"), rule("assign right")) ::: save: _*)
    run(workon, RecordingDialog.line("Edit Theorem \"add-comm\" \"add-comm\" \"t\" \"⊦ n + m = m + n\" \"\" \"\"")) // parsed in nat-add's signature
    kiv.util.basicfuns.orl(startkiv.replspec("nat-add"), false) // the batch call: "Replay all proofs", then "Exit to PPL"
    assertEquals(Nil, basicfuns.loadlockedlemmas_til_ok(new kiv.fileio.Directory(dir.resolve("specs/nat-add/proofs") + "/"))) // all freed
    val ls = run(workon).find_unitinfo(natadd).unitinfobase.thelemmas
    val (l, i) = (ls.get_lemma("add-comm"), ls.get_lemma("add-if"))
    assertEquals((1, Nil, "⊦ n + m = m + n"), (l.proofsteps, l.validity, kiv.printer.prettyprint.xpp(l.thelemma)))
    assertEquals((3, true), (i.proofsteps, i.provedp))
    assertEquals(2, ls.get_lemma("add-loop").proofsteps) // the normalize step of its beginning, then assign right

  }
}
