/*
 * Command that runs DeleteSpecification on a KIVInterface and returns its result.
 */
package kiv.communication

case class DeleteSpecificationCommand() extends Command with CosiCommand {
	def apply(kiv: KIVInterface): KIVInterface = kiv.DeleteSpecification()
}
