/*
 * While node holding a test expression, body expressions, and a type.
 */
package kiv.qvt

case class Qvtwhileexp(override val qvttest : Qvtexpression, override val qvtexps : List[Qvtexpression], override val qvttype : Qvttype)extends Qvtexpression {override def qvtwhileexpp = true }
