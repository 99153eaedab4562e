/*
 * Command that runs HtmlSymbols on a KIVInterface and returns its result.
 */
package kiv.communication

case class HtmlSymbolsCommand() extends Command with CosiCommand {
	def apply(kiv: KIVInterface): KIVInterface = kiv.HtmlSymbols()
}
