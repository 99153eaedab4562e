/*
 * Command, also a SubproofCommand, that runs SendCurrentSpecText and returns its result.
 */
package kiv.communication

case class SendCurrentSpecTextCommand() extends Command with CosiCommand with SubproofCommand {
	def apply(kiv: KIVInterface): KIVInterface = kiv.SendCurrentSpecText()
}
