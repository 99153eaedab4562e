package kiv.qvt

/**
 * Sets qvtcollectionliteralexpp. qvtstrings and qvtexps are separate lists.
 */
case class Qvtcollectionliteralexp(qvtstrings : List[String], qvtexps : List[Qvtexpression], qvttype : Qvttype)extends Qvtexpression {override def qvtcollectionliteralexpp = true }
