/*
 * Command that forwards its list of names to kiv.addCutRules and returns the result.
 */
package kiv.communication

case class addCutRulesCommand(names: List[String]) extends CosiCommand {
    override def apply(kiv: KIVInterface): KIVInterface =
      kiv.addCutRules(names)
  }
