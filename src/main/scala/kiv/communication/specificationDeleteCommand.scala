/*
 * Command that forwards one name to kiv.specificationDelete and returns the resulting interface.
 */
package kiv.communication

case class specificationDeleteCommand(name: String) extends CosiCommand {
    override def apply(kiv: KIVInterface): KIVInterface =
      kiv.specificationDelete(name)
  }
