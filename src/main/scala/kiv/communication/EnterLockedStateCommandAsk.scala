/*
 * Parameterless command that calls EnterLockedState on the interface and returns its result.
 */
package kiv.communication

case class EnterLockedStateCommandAsk() extends CosiCommand {
  def apply(kiv: KIVInterface): KIVInterface = {
    kiv.EnterLockedState()
  }
}
