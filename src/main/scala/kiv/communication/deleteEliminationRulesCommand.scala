/*
 * Command that forwards its list of names to kiv.deleteEliminationRules and returns the result.
 */
package kiv.communication

case class deleteEliminationRulesCommand(names: List[String])
    extends CosiCommand {
    override def apply(kiv: KIVInterface): KIVInterface =
      kiv.deleteEliminationRules(names)
  }
