/*
 * Command that runs UnlockTheorems on a KIVInterface and returns its result.
 */
package kiv.communication

case class UnlockTheoremsCommand() extends Command with CosiCommand {
	def apply(kiv: KIVInterface): KIVInterface = kiv.UnlockTheorems()
}
