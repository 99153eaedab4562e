/*
 * Command that runs HtmlEverythingButproofs on a KIVInterface and returns its result.
 */
package kiv.communication

/*** HTML export ***/

case class HtmlEverythingButproofsCommand() extends Command with CosiCommand {
	def apply(kiv: KIVInterface): KIVInterface = kiv.HtmlEverythingButproofs()
}
