/*
 * Typed call node that carries a source list, a name and arguments, and marks itself with
 * qvtanycallexpp.
 */
package kiv.qvt

case class Qvtanycallexp(override val qvtsource : List[Qvtexpression], override val qvtname : String, override val qvtargs : List[Qvtexpression], override val qvttype : Qvttype)extends Qvtexpression {override def qvtanycallexpp = true }
