package kiv.qvt

/**
 * Sets qvtoperationcallexpp. Keeps a list of signatures (qvtsigs) rather than a single qvtsig.
 */
case class Qvtoperationcallexp(qvtsource : List[Qvtexpression], qvtname : String, qvtargs : List[Qvtexpression], qvtsigs : List[Qvtsignature], qvttype : Qvttype)extends Qvtexpression {override def qvtoperationcallexpp = true }
