package kiv.qvt

/**
 * Like Qvtoperationcallexp, with strict and virtual flags added. Sets only qvtmappingcallexpp.
 */
case class Qvtmappingcallexp(qvtsource : List[Qvtexpression], qvtname : String, qvtargs : List[Qvtexpression], qvtsigs : List[Qvtsignature], qvtisstrictp : Boolean, qvtisvirtualp : Boolean, qvttype : Qvttype)extends Qvtexpression {override def qvtmappingcallexpp = true }
