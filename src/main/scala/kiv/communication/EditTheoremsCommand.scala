/*
 * Command that hands its parameter list to kiv.EditTheorems and returns the result.
 */
package kiv.communication

case class EditTheoremsCommand(params: List[ICommandparams])
    extends CosiCommand {
    override def apply(kiv: KIVInterface): KIVInterface =
      kiv.EditTheorems(params)
  }
