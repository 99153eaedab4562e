/*
 * Command that forwards one name to kiv.moduleEnterLockedState and returns the result.
 */
package kiv.communication

case class moduleEnterLockedStateCommand(name: String) extends CosiCommand {
    override def apply(kiv: KIVInterface): KIVInterface =
      kiv.moduleEnterLockedState(name)
  }
