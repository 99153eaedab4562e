package kiv.qvt

/**
 * Sets qvtlogexpp. Both qvtargs and qvttestexps are expression lists.
 */
case class Qvtlogexp(qvtargs : List[Qvtexpression], qvttestexps : List[Qvtexpression], qvttype : Qvttype)extends Qvtexpression {override def qvtlogexpp = true }
