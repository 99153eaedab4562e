/*
 * Parameterless command that returns whatever DeleteTheoremsAsk yields on the given interface.
 */
package kiv.communication

case class DeleteTheoremsAskCommand() extends CosiCommand {
  def apply(kiv: KIVInterface): KIVInterface = kiv.DeleteTheoremsAsk()
}
