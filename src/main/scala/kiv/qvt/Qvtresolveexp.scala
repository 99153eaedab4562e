package kiv.qvt

/**
 * Sets qvtresolveexpp, while qvtresolveinexpp stays false. Carries three flags plus a target
 * variable.
 */
case class Qvtresolveexp(qvtsource : List[Qvtexpression], qvtisonep : Boolean, qvtisinversep : Boolean, qvtisdeferredp : Boolean, qvttargetvariable : Qvtvariable, qvttestexps : List[Qvtexpression], qvttype : Qvttype)extends Qvtexpression {override def qvtresolveexpp = true }
