/*
 * Command that forwards one name to kiv.viewProof and returns the resulting interface.
 */
package kiv.communication

case class viewProofCommand(name: String) extends CosiCommand {
    override def apply(kiv: KIVInterface): KIVInterface = kiv.viewProof(name)
  }
