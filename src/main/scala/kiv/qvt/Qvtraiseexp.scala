package kiv.qvt

/**
 * Sets qvtraiseexpp. qvtraisetype is separate from the node's own qvttype.
 */
case class Qvtraiseexp(qvtraisetype : Qvttype, qvtexps : List[Qvtexpression], qvttype : Qvttype)extends Qvtexpression {override def qvtraiseexpp = true }
