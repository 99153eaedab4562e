/*
 * Command, also a SubproofCommand, that runs SendCurrentSigEntries on a KIVInterface and returns
 * its result.
 */
package kiv.communication

/*** communication specific commands ***/

case class SendCurrentSigEntriesCommand() extends Command with CosiCommand with SubproofCommand {
	def apply(kiv: KIVInterface): KIVInterface = kiv.SendCurrentSigEntries()
}
