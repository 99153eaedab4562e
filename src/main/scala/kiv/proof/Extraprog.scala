/*
 * Proof extra wrapping a single Prog in theextraprog, with extraprogp returning true.
 */
package kiv.proof

import kiv.prog._

case class Extraprog(override val theextraprog: Prog)  extends Proofextra {override def extraprogp = true}
