/*
 * Command that forwards one name to kiv.specificationLeaveProvedState and returns the result.
 */
package kiv.communication

case class specificationLeaveProvedStateCommand(name: String)
    extends CosiCommand {
    override def apply(kiv: KIVInterface): KIVInterface =
      kiv.specificationLeaveProvedState(name)
  }
