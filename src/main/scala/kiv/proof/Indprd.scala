/*
 * Proof extra wrapping a single expression in theindprd, with indprdp returning true.
 */
package kiv.proof

import kiv.expr._

case class Indprd(override val theindprd: Expr) extends Proofextra {override def indprdp = true}
