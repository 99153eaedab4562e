package kiv.qvt

/**
 * Sets qvtblockexpp. Its content is just the qvtexps list and a type.
 */
case class Qvtblockexp(qvtexps : List[Qvtexpression], qvttype : Qvttype)extends Qvtexpression {override def qvtblockexpp = true }
