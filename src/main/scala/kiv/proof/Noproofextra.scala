/*
 * Singleton empty proof extra: noproofextrap is true, and every payload accessor throws Typeerror.
 */
package kiv.proof

case object Noproofextra extends Proofextra {override def noproofextrap = true}
