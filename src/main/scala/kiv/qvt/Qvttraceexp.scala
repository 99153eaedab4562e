/*
 * Trace node linking source variables, a signature, expressions and a target variable, with a
 * type.
 */
package kiv.qvt

case class Qvttraceexp(override val qvtsourcevariables : List[Qvtvariable], override val qvtsig : Qvtsignature, override val qvtexps : List[Qvtexpression], override val qvttargetvariable : Qvtvariable, override val qvttype : Qvttype)extends Qvtexpression {override def qvttraceexpp = true }
