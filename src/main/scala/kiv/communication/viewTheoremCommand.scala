/*
 * Command that forwards one name to kiv.viewTheorem and returns the resulting interface.
 */
package kiv.communication

case class viewTheoremCommand(name: String) extends CosiCommand {
    override def apply(kiv: KIVInterface): KIVInterface =
      kiv.viewTheorem(name)
  }
