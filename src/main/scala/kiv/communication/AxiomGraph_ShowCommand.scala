/*
 * Calls viewTheorem on the interface, with the lemma name wrapped in Some.
 */
package kiv.communication

case class AxiomGraph_ShowCommand(lemmaName: String) extends Command with CosiCommand {
  def apply(kiv: KIVInterface) = kiv.viewTheorem(Some(lemmaName))
}
