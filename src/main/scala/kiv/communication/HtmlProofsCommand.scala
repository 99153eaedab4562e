/*
 * Command that runs HtmlProofs on a KIVInterface and returns its result.
 */
package kiv.communication

case class HtmlProofsCommand() extends Command with CosiCommand {
	def apply(kiv: KIVInterface): KIVInterface = kiv.HtmlProofs()
}
