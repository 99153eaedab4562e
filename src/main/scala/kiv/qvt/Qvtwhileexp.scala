package kiv.qvt

/**
 * Sets qvtwhileexpp. The body is held in qvtexps, not in qvtbody.
 */
case class Qvtwhileexp(qvttest : Qvtexpression, qvtexps : List[Qvtexpression], qvttype : Qvttype)extends Qvtexpression {override def qvtwhileexpp = true }
