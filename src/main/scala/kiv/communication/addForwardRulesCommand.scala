/*
 * Command that forwards its list of names to kiv.addForwardRules and returns the result.
 */
package kiv.communication

case class addForwardRulesCommand(names: List[String]) extends CosiCommand {
    override def apply(kiv: KIVInterface): KIVInterface =
      kiv.addForwardRules(names)
  }
