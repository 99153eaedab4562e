package kiv.kivstate

import kiv.communication.SystemState
import kiv.gui.DialogFct

/**
 * The command system's session with the GUI: open_cosi starts it (no pending stop request, the
 * system idle), close_cosi ends it (its proof tree windows closed).
 */
object cosi {
  def open_cosi(): Unit = {
    DialogFct.resetInterruptFlag()
    DialogFct.write_sysstate(SystemState.Idle)
  }

  def close_cosi(): Unit = DialogFct.close_all_treewins()
}
