/*
 * Command that forwards one name to kiv.moduleLeaveProvedState and returns the result.
 */
package kiv.communication

case class moduleLeaveProvedStateCommand(name: String) extends CosiCommand {
    override def apply(kiv: KIVInterface): KIVInterface =
      kiv.moduleLeaveProvedState(name)
  }
