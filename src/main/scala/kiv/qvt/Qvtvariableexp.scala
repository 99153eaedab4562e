package kiv.qvt

/**
 * Sets qvtvariableexpp. qvtvariable is also answered by Qvtobjectexp and Qvtcomputeexp.
 */
case class Qvtvariableexp(qvtvariable : Qvtvariable, qvttype : Qvttype)extends Qvtexpression {override def qvtvariableexpp = true }
