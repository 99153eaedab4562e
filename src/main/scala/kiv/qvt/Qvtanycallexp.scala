package kiv.qvt

/**
 * Sets qvtanycallexpp. Has source, name, args and type; every other accessor throws.
 */
case class Qvtanycallexp(qvtsource : List[Qvtexpression], qvtname : String, qvtargs : List[Qvtexpression], qvttype : Qvttype)extends Qvtexpression {override def qvtanycallexpp = true }
