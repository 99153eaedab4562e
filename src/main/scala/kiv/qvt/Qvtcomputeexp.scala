/*
 * Compute node made of one variable, a list of body expressions, and a type.
 */
package kiv.qvt

case class Qvtcomputeexp(override val qvtvariable : Qvtvariable, override val qvtexps : List[Qvtexpression], override val qvttype : Qvttype)extends Qvtexpression {override def qvtcomputeexpp = true }
