/*
 * Command that forwards its list of names to kiv.addLocalSimplifierRules and returns the result.
 */
package kiv.communication

case class addLocalSimplifierRulesCommand(names: List[String])
    extends CosiCommand {
    override def apply(kiv: KIVInterface): KIVInterface =
      kiv.addLocalSimplifierRules(names)
  }
