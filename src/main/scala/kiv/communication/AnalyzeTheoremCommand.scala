/*
 * Command that runs AnalyzeTheorem on a KIVInterface and returns its result.
 */
package kiv.communication

case class AnalyzeTheoremCommand() extends Command with CosiCommand {
	def apply(kiv: KIVInterface): KIVInterface = kiv.AnalyzeTheorem()
}
