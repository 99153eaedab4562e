package kiv.lemmabase

import kiv.gui.{dialog_fct, outputfunctions}
import kiv.kivstate.Devinfo
import kiv.printer.prettyprint.lformat
import kiv.util.basicfuns._

/**
 * Releasing the locks of theorems of the current unit, e.g. those left by a prover that ended
 * while their proofs were open.
 */
trait UnlockDevinfo {
  self: Devinfo =>

  def devinput_unlock_lemmas: Devinfo = {
    val base = devinfobase
    val dir = base.lemmadir
    val locked = kiv.lemmabase.basicfuns.loadlockedlemmas_til_ok(dir)
    // the theorem of the proof under way keeps its lock
    val sysinfo = devinfosysinfo
    val cands = locked.filterNot(n => sysinfo.current_proofp && n == sysinfo.proofname)
    if (cands.isEmpty) print_info_fail("Unlock theorems", "No theorem is locked.")
    val names = outputfunctions.get_selections("Unlock which theorems?", cands)
    if (names.isEmpty) fail
    kiv.lemmabase.basicfuns.savelockedlemmas_til_ok(locked.filterNot(names.contains(_)), dir)
    dialog_fct.write_status(lformat("Unlocked ~{~A~^, ~}.", names))
    this
  }
}
