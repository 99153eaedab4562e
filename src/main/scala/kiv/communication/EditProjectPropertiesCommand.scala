/*
 * Command that runs editProjectProperties on a KIVInterface and returns its result.
 */
package kiv.communication

/*** menu based commands ***/

case class EditProjectPropertiesCommand() extends Command with CosiCommand {
	def apply(kiv: KIVInterface): KIVInterface = kiv.editProjectProperties()
}
