/*
 * Command that forwards its list of names to kiv.deleteCutRules and returns the result.
 */
package kiv.communication

case class deleteCutRulesCommand(names: List[String]) extends CosiCommand {
    override def apply(kiv: KIVInterface): KIVInterface =
      kiv.deleteCutRules(names)
  }
