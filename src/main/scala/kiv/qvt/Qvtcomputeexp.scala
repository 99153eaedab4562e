package kiv.qvt

/**
 * Sets qvtcomputeexpp. Pairs one qvtvariable with an expression list.
 */
case class Qvtcomputeexp(qvtvariable : Qvtvariable, qvtexps : List[Qvtexpression], qvttype : Qvttype)extends Qvtexpression {override def qvtcomputeexpp = true }
