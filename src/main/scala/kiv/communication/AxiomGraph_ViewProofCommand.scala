/*
 * Calls viewProof on the interface, with the lemma name wrapped in Some.
 */
package kiv.communication

  case class AxiomGraph_ViewProofCommand(lemmaName: String) extends Command with CosiCommand {
    def apply(kiv: KIVInterface) = kiv.viewProof(Some(lemmaName))
  }
