/*
 * Command that runs HtmlStatistics on a KIVInterface and returns its result.
 */
package kiv.communication

case class HtmlStatisticsCommand() extends Command with CosiCommand {
	def apply(kiv: KIVInterface): KIVInterface = kiv.HtmlStatistics()
}
