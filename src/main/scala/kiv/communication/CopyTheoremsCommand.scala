/*
 * Command that forwards one name to kiv.CopyTheorems and returns the interface it yields.
 */
package kiv.communication

case class CopyTheoremsCommand(name: String) extends CosiCommand {
    override def apply(kiv: KIVInterface): KIVInterface =
      kiv.CopyTheorems(name)
  }
