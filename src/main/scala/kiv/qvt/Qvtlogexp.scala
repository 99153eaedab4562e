/*
 * Log node holding argument expressions, test expressions and a type.
 */
package kiv.qvt

case class Qvtlogexp(override val qvtargs : List[Qvtexpression], override val qvttestexps : List[Qvtexpression], override val qvttype : Qvttype)extends Qvtexpression {override def qvtlogexpp = true }
