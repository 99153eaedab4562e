package kiv.qvt

/**
 * Sets qvtassignexpp. qvtexp is a single expression; qvtexps and qvtdefaults are lists.
 */
case class Qvtassignexp(qvtexp : Qvtexpression, qvtboolean : Boolean, qvtexps : List[Qvtexpression], qvtdefaults : List[Qvtexpression], qvttype : Qvttype)extends Qvtexpression {override def qvtassignexpp = true }
