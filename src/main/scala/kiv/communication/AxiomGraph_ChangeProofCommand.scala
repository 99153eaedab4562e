/*
 * Opens an editor on the given file, then returns the interface unchanged.
 */
package kiv.communication

  case class AxiomGraph_ChangeProofCommand(file: String) extends Command with CosiCommand {
    def apply(kiv: KIVInterface) = {
      _root_.kiv.fileio.file.openEditor(file)
      kiv
    }
  }
