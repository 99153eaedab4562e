/*
 * Command that passes its integer no to kiv.printModules and returns the result.
 */
package kiv.communication

case class printModulesCommand(no: Int) extends CosiCommand {
    override def apply(kiv: KIVInterface): KIVInterface = kiv.printModules(no)
  }
