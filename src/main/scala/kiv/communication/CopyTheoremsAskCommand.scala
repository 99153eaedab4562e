/*
 * Parameterless command that returns whatever CopyTheoremsAsk yields on the given interface.
 */
package kiv.communication

case class CopyTheoremsAskCommand() extends CosiCommand {
  def apply(kiv: KIVInterface): KIVInterface = kiv.CopyTheoremsAsk()
}
