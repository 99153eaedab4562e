/*
 * Command that forwards one name to kiv.specificationUninstall and returns the resulting
 * interface.
 */
package kiv.communication

case class specificationUninstallCommand(name: String) extends CosiCommand {
    override def apply(kiv: KIVInterface): KIVInterface =
      kiv.specificationUninstall(name)
  }
