/*
 * Parameterless command that delegates to ShowFilesChangedMsg on the interface it receives.
 */
package kiv.communication

case class ShowFilesChangedMsgCommand() extends Command with CosiCommand {
  /**
   * Returns the interface that the call yields, without further changes.
   */
  def apply(kiv: KIVInterface): KIVInterface = kiv.ShowFilesChangedMsg()
}
