/*
 * Command that forwards one name to kiv.specificationWorkOn and returns the resulting interface.
 */
package kiv.communication

case class specificationWorkOnCommand(name: String) extends CosiCommand {
    override def apply(kiv: KIVInterface): KIVInterface =
      kiv.specificationWorkOn(name)
  }
