/*
 * Command that runs ExportPPJavaSource on a KIVInterface and returns its result.
 */
package kiv.communication

case class ExportPPJavaSourceCommand() extends Command with CosiCommand {
	def apply(kiv: KIVInterface): KIVInterface = kiv.ExportPPJavaSource()
}
