/*
 * Command that forwards its list of names to kiv.addSimplifierRules and returns the result.
 */
package kiv.communication

case class addSimplifierRulesCommand(names: List[String]) extends CosiCommand {
    override def apply(kiv: KIVInterface): KIVInterface =
      kiv.addSimplifierRules(names)
  }
