/*
 * Conditional node made of test, then and else expressions and a type.
 */
package kiv.qvt

case class Qvtifexp(override val qvttest : Qvtexpression, override val qvtthen : Qvtexpression, override val qvtelse : Qvtexpression, override val qvttype : Qvttype)extends Qvtexpression {override def qvtifexpp = true }
