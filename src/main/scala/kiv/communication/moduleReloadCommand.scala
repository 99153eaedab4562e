/*
 * Command that forwards one name to kiv.moduleReload and returns the resulting interface.
 */
package kiv.communication

case class moduleReloadCommand(name: String) extends CosiCommand {
    override def apply(kiv: KIVInterface): KIVInterface = kiv.moduleReload(name)
  }
