/*
 * Command that passes its integer no to kiv.printSpecifications and returns the result.
 */
package kiv.communication

case class printSpecificationsCommand(no: Int) extends CosiCommand {
    override def apply(kiv: KIVInterface): KIVInterface =
      kiv.printSpecifications(no)
  }
