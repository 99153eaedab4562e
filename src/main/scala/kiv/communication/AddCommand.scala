/*
 * Parameterless command that calls Add on the interface and returns Add's result.
 */
package kiv.communication

case class AddCommand() extends CosiCommand {
  def apply(kiv: KIVInterface): KIVInterface = {
    kiv.Add()
  }
}
