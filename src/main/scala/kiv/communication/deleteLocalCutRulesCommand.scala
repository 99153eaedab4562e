/*
 * Command that forwards its list of names to kiv.deleteLocalCutRules and returns the result.
 */
package kiv.communication

case class deleteLocalCutRulesCommand(names: List[String]) extends CosiCommand {
    override def apply(kiv: KIVInterface): KIVInterface =
      kiv.deleteLocalCutRules(names)
  }
