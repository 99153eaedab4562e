package kiv.qvt

/**
 * Sets qvttypeexpp. Holds two separate types: qvtreferredtype and the node's own qvttype.
 */
case class Qvttypeexp(qvtreferredtype : Qvttype, qvttype : Qvttype)extends Qvtexpression {override def qvttypeexpp = true }
