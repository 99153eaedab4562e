/*
 * Command that forwards its list of names to kiv.addEliminationRules and returns the result.
 */
package kiv.communication

case class addEliminationRulesCommand(names: List[String]) extends CosiCommand {
    override def apply(kiv: KIVInterface): KIVInterface =
      kiv.addEliminationRules(names)
  }
