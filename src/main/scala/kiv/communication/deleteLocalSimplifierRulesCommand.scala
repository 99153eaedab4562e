/*
 * Command that forwards its list of names to kiv.deleteLocalSimplifierRules and returns the
 * result.
 */
package kiv.communication

case class deleteLocalSimplifierRulesCommand(names: List[String])
    extends CosiCommand {
    override def apply(kiv: KIVInterface): KIVInterface =
      kiv.deleteLocalSimplifierRules(names)
  }
