/*
 * Proof extra holding a list of Gen values in theusedgens, with usedgensp returning true.
 */
package kiv.proof

import kiv.spec._

case class Usedgens(override val theusedgens: List[Gen]) extends Proofextra {override def usedgensp= true}
