/*
 * Command that forwards one name to kiv.specificationCreate and returns the resulting interface.
 */
package kiv.communication

case class specificationCreateCommand(name: String) extends CosiCommand {
    override def apply(kiv: KIVInterface): KIVInterface =
      kiv.specificationCreate(name)
  }
