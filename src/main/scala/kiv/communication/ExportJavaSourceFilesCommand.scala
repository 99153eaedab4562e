/*
 * Command that runs ExportJavaSourceFiles on a KIVInterface and returns its result.
 */
package kiv.communication

case class ExportJavaSourceFilesCommand() extends Command with CosiCommand {
	def apply(kiv: KIVInterface): KIVInterface = kiv.ExportJavaSourceFiles()
}
