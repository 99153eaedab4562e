/*
 * Command that runs viewProjectInfo on a KIVInterface and returns its result.
 */
package kiv.communication

case class ViewProjectInfoCommand() extends Command with CosiCommand {
	def apply(kiv: KIVInterface): KIVInterface = kiv.viewProjectInfo()
}
