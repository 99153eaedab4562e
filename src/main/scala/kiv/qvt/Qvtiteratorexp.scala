package kiv.qvt

/**
 * Sets qvtiteratorexpp. The iterators and body are lists.
 */
case class Qvtiteratorexp(qvtsource : List[Qvtexpression], qvtname : String, qvtiterators: List[Qvtvariabledeclaration], qvtbody : List[Qvtexpression], qvttype : Qvttype)extends Qvtexpression {override def qvtiteratorexpp = true }
