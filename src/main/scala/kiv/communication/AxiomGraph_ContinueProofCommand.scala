/*
 * Calls ContinueProof on the interface, with the lemma name wrapped in Some.
 */
package kiv.communication

  case class AxiomGraph_ContinueProofCommand(lemmaName: String) extends Command with CosiCommand {
    def apply(kiv: KIVInterface) = kiv.ContinueProof(Some(lemmaName))
  }
