package kiv.qvt

/**
 * Sets qvtpropertycallexpp. Only this node answers qvtprops, which holds Evalue items.
 */
case class Qvtpropertycallexp(qvtsource : List[Qvtexpression], qvtname : String, qvtprops : List[Evalue], qvttype : Qvttype)extends Qvtexpression {override def qvtpropertycallexpp = true }
