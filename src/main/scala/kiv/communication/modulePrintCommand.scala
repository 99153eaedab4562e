/*
 * Command that hands its uname to kiv.modulePrint and returns the resulting interface.
 */
package kiv.communication

case class modulePrintCommand(uname: IUnitname) extends CosiCommand {
    override def apply(kiv: KIVInterface): KIVInterface =
      kiv.modulePrint(uname)
  }
