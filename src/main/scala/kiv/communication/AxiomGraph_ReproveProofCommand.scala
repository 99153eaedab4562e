/*
 * Calls Reprove on the interface, with the lemma name wrapped in Some.
 */
package kiv.communication

  case class AxiomGraph_ReproveProofCommand(lemmaName: String) extends Command with CosiCommand {
    def apply(kiv: KIVInterface) = kiv.Reprove(Some(lemmaName))
  }
