/*
 * Command that forwards its list of names to kiv.viewSpecTheorem and returns the result.
 */
package kiv.communication

case class viewSpecTheoremCommand(names: List[String]) extends CosiCommand {
    override def apply(kiv: KIVInterface): KIVInterface =
      kiv.viewSpecTheorem(names)
  }
