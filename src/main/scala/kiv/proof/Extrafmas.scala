/*
 * Proof extra holding a list of expressions in theextrafmas, with extrafmasp returning true.
 */
package kiv.proof

import kiv.expr._

case class Extrafmas(override val theextrafmas: List[Expr]) extends Proofextra {override def extrafmasp = true}
