/*
 * Passes a theorem name to checkTheoremWithKodkod, and is marked as a SubproofCommand.
 */
package kiv.communication

  case class CheckTheoremWithKodkod(theoremname : String) extends Command with CosiCommand with SubproofCommand {
    def apply(kiv: KIVInterface) = kiv.checkTheoremWithKodkod(theoremname)
  }
