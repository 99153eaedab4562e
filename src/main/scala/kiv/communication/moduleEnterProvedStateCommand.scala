/*
 * Command that forwards one name to kiv.moduleEnterProvedState and returns the result.
 */
package kiv.communication

case class moduleEnterProvedStateCommand(name: String) extends CosiCommand {
    override def apply(kiv: KIVInterface): KIVInterface =
      kiv.moduleEnterProvedState(name)
  }
