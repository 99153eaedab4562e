/*
 * Literal node wrapping one Qvtliteral value together with its type.
 */
package kiv.qvt

case class Qvtliteralexp(override val qvtliteral : Qvtliteral, override val qvttype : Qvttype)extends Qvtexpression {override def qvtliteralexpp = true }
