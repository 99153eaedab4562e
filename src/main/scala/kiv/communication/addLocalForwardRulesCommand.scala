/*
 * Command that forwards its list of names to kiv.addLocalForwardRules and returns the result.
 */
package kiv.communication

case class addLocalForwardRulesCommand(names: List[String]) extends CosiCommand {
    override def apply(kiv: KIVInterface): KIVInterface =
      kiv.addLocalForwardRules(names)
  }
