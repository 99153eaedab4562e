/*
 * Command that forwards one name to kiv.specificationEnterLockedState and returns the result.
 */
package kiv.communication

case class specificationEnterLockedStateCommand(name: String)
    extends CosiCommand {
    override def apply(kiv: KIVInterface): KIVInterface =
      kiv.specificationEnterLockedState(name)
  }
