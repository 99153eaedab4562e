/*
 * Proof extra holding a list of expressions in theextraterms, with extratermsp returning true.
 */
package kiv.proof

import kiv.expr._

case class Extraterms(override val theextraterms: List[Expr]) extends Proofextra {override def extratermsp = true}
