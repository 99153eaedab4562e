/*
 * Command that runs RemoveExportedProjectHTML on a KIVInterface and returns its result.
 */
package kiv.communication

case class RemoveExportedProjectHTMLCommand() extends Command with CosiCommand {
	def apply(kiv: KIVInterface): KIVInterface = kiv.RemoveExportedProjectHTML()
}
