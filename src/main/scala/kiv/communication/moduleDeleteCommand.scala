/*
 * Command that forwards one name to kiv.moduleDelete and returns the resulting interface.
 */
package kiv.communication

case class moduleDeleteCommand(name: String) extends CosiCommand {
    override def apply(kiv: KIVInterface): KIVInterface =
      kiv.moduleDelete(name)
  }
