/*
 * Command that forwards one name to kiv.moduleInstall and returns the resulting interface.
 */
package kiv.communication

case class moduleInstallCommand(name: String) extends CosiCommand {
    override def apply(kiv: KIVInterface): KIVInterface = kiv.moduleInstall(name)
  }
