/*
 * Command that passes its integer no to kiv.viewSpecification and returns the result.
 */
package kiv.communication

case class viewSpecificationCommand(no: Int) extends CosiCommand {
    override def apply(kiv: KIVInterface): KIVInterface =
      kiv.viewSpecification(no)
  }
