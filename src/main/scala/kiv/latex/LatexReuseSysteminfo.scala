package kiv.latex

import kiv.kivstate.Systeminfo
import kiv.proofreuse.Replayinfo

/**
 * The LaTeX output of reuse for the proof state.
 */
trait LatexReuseSysteminfo {
  this: Systeminfo =>

  /** The replay infos of the current proof, written to replayed-<proof>.tex in the proof directory. */
  def latex_print_replay_info(infos: List[Replayinfo]): Boolean =
    LatexReuse.print_replayed_info(proofname, infos, sysdatas.proofdirectory, this)
}
