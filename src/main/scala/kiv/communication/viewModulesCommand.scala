/*
 * Command that passes its integer no to kiv.viewModules and returns the result.
 */
package kiv.communication

case class viewModulesCommand(no: Int) extends CosiCommand {
    override def apply(kiv: KIVInterface): KIVInterface = kiv.viewModules(no)
  }
