package kiv.qvt

/**
 * Sets qvtforexpp. qvtloopexpp and qvtimperativeloopexpp stay false.
 */
case class Qvtforexp(qvtsource : List[Qvtexpression], qvtname : String, qvttestexps : List[Qvtexpression], qvtiterators: List[Qvtvariabledeclaration], qvtbody : List[Qvtexpression], qvttype : Qvttype)extends Qvtexpression {override def qvtforexpp = true }
