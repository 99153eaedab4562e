/*
 * Parameterless command that calls LeaveProvedState on the interface and returns its result.
 */
package kiv.communication

case class LeaveProvedStateCommandAsk() extends CosiCommand {
  def apply(kiv: KIVInterface): KIVInterface = {
      kiv.LeaveProvedState()
  }
}
