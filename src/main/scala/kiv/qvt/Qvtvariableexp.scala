/*
 * Variable reference node holding one Qvtvariable and its type.
 */
package kiv.qvt

case class Qvtvariableexp(override val qvtvariable : Qvtvariable, override val qvttype : Qvttype)extends Qvtexpression {override def qvtvariableexpp = true }
