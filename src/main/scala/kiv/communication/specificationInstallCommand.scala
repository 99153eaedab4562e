/*
 * Command that forwards one name to kiv.specificationInstall and returns the resulting interface.
 */
package kiv.communication

case class specificationInstallCommand(name: String) extends CosiCommand {
    override def apply(kiv: KIVInterface): KIVInterface =
      kiv.specificationInstall(name)
  }
