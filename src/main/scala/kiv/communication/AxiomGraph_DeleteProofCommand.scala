/*
 * Command whose apply deletes the named theorem through the interface's DeleteTheorem.
 */
package kiv.communication

  case class AxiomGraph_DeleteProofCommand(lemmaName: String) extends Command with CosiCommand {
    def apply(kiv: KIVInterface) = kiv.DeleteTheorem(lemmaName)
  }
