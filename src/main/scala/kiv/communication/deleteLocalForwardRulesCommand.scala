/*
 * Command that forwards its list of names to kiv.deleteLocalForwardRules and returns the result.
 */
package kiv.communication

case class deleteLocalForwardRulesCommand(names: List[String])
    extends CosiCommand {
    override def apply(kiv: KIVInterface): KIVInterface =
      kiv.deleteLocalForwardRules(names)
  }
