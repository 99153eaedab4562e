/*
 * Command that forwards the flag b, then the uname, to kiv.specificationReload.
 */
package kiv.communication

case class specificationReloadCommand(b: Boolean, uname: IUnitname)
    extends CosiCommand {
    override def apply(kiv: KIVInterface): KIVInterface =
      kiv.specificationReload(b, uname)
  }
