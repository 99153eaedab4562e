package kiv.command

import kiv.kivstate.Systeminfo
import kiv.printer.prettyprint.lformat
import kiv.util.basicfuns

/**
 * The report of a replayed proof: what the replay heuristic noted while it ran.
 */
trait ReplaySysteminfo {
  this: Systeminfo =>

  /** Writes the replay infos of the current proof as a LaTeX file into the proof directory. */
  def print_replay_info(): Unit = {
    val infos = get_heuristic_info("Replay").replayinfos
    latex_print_replay_info(infos.reverse)
    basicfuns.print_info("Replay",
      lformat("~A replay notes of ~A are written to ~Areplayed-~A.tex.",
              infos.length, proofname, sysdatas.proofdirectory.truename, proofname))
  }
}
