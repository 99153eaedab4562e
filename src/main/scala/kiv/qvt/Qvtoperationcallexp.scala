/*
 * Operation call node holding a source list, a name, arguments, candidate signatures and a type,
 * with qvtoperationcallexpp answering true.
 */
package kiv.qvt

case class Qvtoperationcallexp(override val qvtsource : List[Qvtexpression], override val qvtname : String, override val qvtargs : List[Qvtexpression], override val qvtsigs : List[Qvtsignature], override val qvttype : Qvttype)extends Qvtexpression {override def qvtoperationcallexpp = true }
