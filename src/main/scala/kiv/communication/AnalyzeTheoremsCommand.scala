/*
 * Command that forwards its list of names to kiv.AnalyzeTheorems and returns the result.
 */
package kiv.communication

case class AnalyzeTheoremsCommand(names: List[String]) extends CosiCommand {
    override def apply(kiv: KIVInterface): KIVInterface =
      kiv.AnalyzeTheorems(names)
  }
