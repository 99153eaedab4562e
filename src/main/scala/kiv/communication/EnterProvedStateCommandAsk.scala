/*
 * Parameterless command that calls EnterProvedState on the interface and returns its result.
 */
package kiv.communication

case class EnterProvedStateCommandAsk() extends CosiCommand {
  def apply(kiv: KIVInterface): KIVInterface = {
      kiv.EnterProvedState()
  }
}
