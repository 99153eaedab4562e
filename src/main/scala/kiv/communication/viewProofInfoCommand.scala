/*
 * Command that forwards one name to kiv.viewProofInfo and returns the resulting interface.
 */
package kiv.communication

case class viewProofInfoCommand(name: String) extends CosiCommand {
    override def apply(kiv: KIVInterface): KIVInterface =
      kiv.viewProofInfo(name)
  }
