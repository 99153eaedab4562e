/*
 * Command that forwards the flag b and the names, in that order, to kiv.setHeuristics.
 */
package kiv.communication

case class HeuristicsCommand(b: Boolean, names: List[String])
    extends CosiCommand {
    override def apply(kiv: KIVInterface): KIVInterface =
      kiv.setHeuristics(b, names)
  }
