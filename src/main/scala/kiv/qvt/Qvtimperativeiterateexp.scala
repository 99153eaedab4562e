package kiv.qvt

/**
 * Sets qvtimperativeiterateexpp, while qvtiterateexpp stays false. Adds qvttargets.
 */
case class Qvtimperativeiterateexp(qvtsource : List[Qvtexpression], qvtname : String, qvtiterators: List[Qvtvariabledeclaration], qvttargets : List[Qvtvariabledeclaration], qvtbody : List[Qvtexpression], qvttestexps : List[Qvtexpression], qvttype : Qvttype)extends Qvtexpression {override def qvtimperativeiterateexpp = true }
