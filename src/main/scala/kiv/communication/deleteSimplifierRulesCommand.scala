/*
 * Command that forwards its list of names to kiv.deleteSimplifierRules and returns the result.
 */
package kiv.communication

case class deleteSimplifierRulesCommand(names: List[String])
    extends CosiCommand {
    override def apply(kiv: KIVInterface): KIVInterface =
      kiv.deleteSimplifierRules(names)
  }
