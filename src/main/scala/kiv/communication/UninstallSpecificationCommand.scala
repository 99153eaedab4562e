/*
 * Command that runs UninstallSpecification on a KIVInterface and returns its result.
 */
package kiv.communication

case class UninstallSpecificationCommand() extends Command with CosiCommand {
	def apply(kiv: KIVInterface): KIVInterface = kiv.UninstallSpecification()
}
