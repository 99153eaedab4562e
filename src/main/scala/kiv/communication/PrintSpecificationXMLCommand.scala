/*
 * Command that runs PrintSpecificationXML on a KIVInterface and returns its result.
 */
package kiv.communication

/*** XML export ***/

case class PrintSpecificationXMLCommand() extends Command with CosiCommand {
	def apply(kiv: KIVInterface): KIVInterface = kiv.PrintSpecificationXML()
}
