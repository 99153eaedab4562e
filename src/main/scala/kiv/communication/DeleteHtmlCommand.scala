/*
 * Command that runs DeleteHtml on a KIVInterface and returns its result.
 */
package kiv.communication

case class DeleteHtmlCommand() extends Command with CosiCommand {
	def apply(kiv: KIVInterface): KIVInterface = kiv.DeleteHtml()
}
