package kiv.proofreuse

import kiv.latex.LatexSym
import kiv.printer.prettyprint.lformat
import kiv.proof.Treepath
import kiv.util.KivType

/**
 * A note of the replay heuristic: at the old proof's node replayoldpath the step replayrule could
 * not be replayed as it was on the new goal at replaynewpath; replaymess says what happened.
 */
case class Replayinfo(replayrule: String, replaymess: String, replayoldpath: Treepath, replaynewpath: Treepath)
  extends KivType {
  def replayinfop: Boolean = true

  /** The note as a LaTeX paragraph of the replay protocol. */
  def latex_replay_info[A](sysinfo: A): String =
    lformat("\\paragraph{~A} Old node (~{~A~^,~}), new goal (~{~A~^,~}):~%~A~%",
            LatexSym.rep(replayrule), replayoldpath.thetreepath, replaynewpath.thetreepath, LatexSym.rep(replaymess))
}
