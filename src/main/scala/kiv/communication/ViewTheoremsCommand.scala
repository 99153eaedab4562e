/*
 * Command that forwards one name to kiv.ViewTheorems and returns the resulting interface.
 */
package kiv.communication

case class ViewTheoremsCommand(name: String) extends CosiCommand {
    override def apply(kiv: KIVInterface): KIVInterface =
      kiv.ViewTheorems(name)
  }
