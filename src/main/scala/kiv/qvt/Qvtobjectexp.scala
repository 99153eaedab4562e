package kiv.qvt

/**
 * Sets qvtobjectexpp. The only node answering qvtisnewp, qvttypes and qvtmodelextend.
 */
case class Qvtobjectexp(qvtvariable : Qvtvariable, qvtisnewp : Boolean, qvttypes : List[Qvttype], qvtargs : List[Qvtexpression], qvtbody : List[Qvtexpression], qvtmodelextend : List[Qvtvariable], qvttype : Qvttype)extends Qvtexpression {override def qvtobjectexpp = true }
