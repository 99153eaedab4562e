package kiv.qvt

/**
 * Sets qvttraceexpp. Carries source variables and a target variable, but no qvtsource list.
 */
case class Qvttraceexp(qvtsourcevariables : List[Qvtvariable], qvtsig : Qvtsignature, qvtexps : List[Qvtexpression], qvttargetvariable : Qvtvariable, qvttype : Qvttype)extends Qvtexpression {override def qvttraceexpp = true }
