/*
 * Command that forwards its list of names to kiv.addLocalCutRules and returns the result.
 */
package kiv.communication

case class addLocalCutRulesCommand(names: List[String]) extends CosiCommand {
    override def apply(kiv: KIVInterface): KIVInterface =
      kiv.addLocalCutRules(names)
  }
