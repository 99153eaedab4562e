/*
 * Command that forwards its list of names to kiv.deleteForwardRules and returns the result.
 */
package kiv.communication

case class deleteForwardRulesCommand(names: List[String]) extends CosiCommand {
    override def apply(kiv: KIVInterface): KIVInterface =
      kiv.deleteForwardRules(names)
  }
