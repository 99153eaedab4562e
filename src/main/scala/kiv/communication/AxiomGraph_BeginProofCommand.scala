/*
 * Command whose apply passes the lemma name to the interface's BeginProof.
 */
package kiv.communication

  case class AxiomGraph_BeginProofCommand(lemmaName: String) extends Command with CosiCommand {
    def apply(kiv: KIVInterface) = kiv.BeginProof(lemmaName)
  }
