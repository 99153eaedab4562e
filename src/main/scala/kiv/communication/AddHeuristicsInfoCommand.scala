/*
 * Command object that passes its elb to kiv.AddHeuristicsInfo and returns the resulting interface.
 */
package kiv.communication

case class AddHeuristicsInfoCommand(elb: IExtralemmabase) extends CosiCommand {
    override def apply(kiv: KIVInterface): KIVInterface =
      kiv.AddHeuristicsInfo(elb)
  }
