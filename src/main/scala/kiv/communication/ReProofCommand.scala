/*
 * Command that forwards the heuristic names and one cmdparam to kiv.ReProof.
 */
package kiv.communication

case class ReProofCommand(heuList: List[String], cmdparam: ICommandparams)
    extends CosiCommand {
    override def apply(kiv: KIVInterface): KIVInterface =
      kiv.ReProof(heuList, cmdparam)
  }
