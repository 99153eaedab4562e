/*
 * Command that forwards one name to kiv.moduleWorkOn and returns the resulting interface.
 */
package kiv.communication

case class moduleWorkOnCommand(name: String) extends CosiCommand {
    override def apply(kiv: KIVInterface): KIVInterface = kiv.moduleWorkOn(name)
  }
