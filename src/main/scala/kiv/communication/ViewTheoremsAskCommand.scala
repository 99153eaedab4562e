/*
 * Parameterless command that returns whatever ViewTheoremsAsk yields on the given interface.
 */
package kiv.communication

case class ViewTheoremsAskCommand() extends CosiCommand {
  def apply(kiv: KIVInterface): KIVInterface = kiv.ViewTheoremsAsk()
}
