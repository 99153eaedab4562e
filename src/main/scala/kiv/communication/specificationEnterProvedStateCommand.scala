/*
 * Command that forwards one name to kiv.specificationEnterProvedState and returns the result.
 */
package kiv.communication

case class specificationEnterProvedStateCommand(name: String)
    extends CosiCommand {
    override def apply(kiv: KIVInterface): KIVInterface =
      kiv.specificationEnterProvedState(name)
  }
