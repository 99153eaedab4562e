package kiv.qvt

/**
 * Sets qvtreturnexpp. The returned expressions are held as a list.
 */
case class Qvtreturnexp(qvtexps : List[Qvtexpression], qvttype : Qvttype)extends Qvtexpression {override def qvtreturnexpp = true }
