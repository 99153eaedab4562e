package kiv.qvt

/**
 * Sets qvtliteralexpp. Only this node answers qvtliteral.
 */
case class Qvtliteralexp(qvtliteral : Qvtliteral, qvttype : Qvttype)extends Qvtexpression {override def qvtliteralexpp = true }
