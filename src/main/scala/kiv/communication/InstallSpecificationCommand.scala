/*
 * Command that runs InstallSpecification on a KIVInterface and returns its result.
 */
package kiv.communication

case class InstallSpecificationCommand() extends Command with CosiCommand {
	def apply(kiv: KIVInterface): KIVInterface = kiv.InstallSpecification()
}
