/*
 * Command whose apply passes the integer id to the interface's InsertProofLemma.
 */
package kiv.communication

  case class InsertProofLemmaCommand(id: Int) extends Command with CosiCommand {
    def apply(kiv: KIVInterface) = kiv.InsertProofLemma(id)
  }
