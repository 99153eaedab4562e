/*
 * Command that runs printLemmasReadable on a KIVInterface and returns its result.
 */
package kiv.communication

case class PrintLemmasReadableCommand() extends Command with CosiCommand {
	def apply(kiv: KIVInterface): KIVInterface = kiv.printLemmasReadable()
}
