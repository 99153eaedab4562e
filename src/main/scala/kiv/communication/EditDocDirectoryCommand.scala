/*
 * Command that runs EditDocDirectory on a KIVInterface and returns its result.
 */
package kiv.communication

case class EditDocDirectoryCommand() extends Command with CosiCommand {
	def apply(kiv: KIVInterface): KIVInterface = kiv.EditDocDirectory()
}
