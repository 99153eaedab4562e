/*
 * Command that passes its elb to kiv.DeleteHeuristicsInfo and returns the resulting interface.
 */
package kiv.communication

case class DeleteHeuristicsInfoCommand(elb: IExtralemmabase)
    extends CosiCommand {
    override def apply(kiv: KIVInterface): KIVInterface =
      kiv.DeleteHeuristicsInfo(elb)
  }
