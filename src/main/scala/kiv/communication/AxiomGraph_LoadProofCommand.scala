/*
 * Calls LoadProof on the interface, with the lemma name wrapped in Some.
 */
package kiv.communication

  case class AxiomGraph_LoadProofCommand(lemmaName: String) extends Command with CosiCommand {
    def apply(kiv: KIVInterface) = kiv.LoadProof(Some(lemmaName))
  }
