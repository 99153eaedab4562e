/*
 * Command that forwards one name to kiv.moduleUninstall and returns the resulting interface.
 */
package kiv.communication

case class moduleUninstallCommand(name: String) extends CosiCommand {
    override def apply(kiv: KIVInterface): KIVInterface =
      kiv.moduleUninstall(name)
  }
