package kiv.qvt

/**
 * Sets qvtifexpp. The test, then and else parts are single expressions, not lists.
 */
case class Qvtifexp(qvttest : Qvtexpression, qvtthen : Qvtexpression, qvtelse : Qvtexpression, qvttype : Qvttype)extends Qvtexpression {override def qvtifexpp = true }
