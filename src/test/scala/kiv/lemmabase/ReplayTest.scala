package kiv.lemmabase

import kiv.command.Beginproofcmdparam
import kiv.command.CommandparamConstrs.mknullcmdparam
import kiv.kivstate.ExampleProject
import kiv.util.KIVparams
import org.junit.Assert._
import org.junit.Test

/* "Replay all proofs" (replspec's command) begins each stored proof anew and replays it: the stored step is made again. */
class ReplayTest {
  import Sessions._

  @Test def storedProofIsReplayed(): Unit = {
    ExampleProject.open()
    val d = run(install ::: List(workon, loadnew, ("begin proof", Beginproofcmdparam("add-comm", false, false, true)), rule("induction")) :::
      save ::: List((KIVparams.param_replay_all_proofs, mknullcmdparam)): _*)
    assertEquals(1, d.find_unitinfo(natadd).unitinfobase.thelemmas.get_lemma("add-comm").proofsteps)
  }
}
