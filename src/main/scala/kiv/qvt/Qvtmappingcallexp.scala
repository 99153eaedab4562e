/*
 * Mapping call node holding a source, a name, arguments, candidate signatures, strict and virtual
 * flags, and a type, with qvtmappingcallexpp answering true.
 */
package kiv.qvt

case class Qvtmappingcallexp(override val qvtsource : List[Qvtexpression], override val qvtname : String, override val qvtargs : List[Qvtexpression], override val qvtsigs : List[Qvtsignature], override val qvtisstrictp : Boolean, override val qvtisvirtualp : Boolean, override val qvttype : Qvttype)extends Qvtexpression {override def qvtmappingcallexpp = true }
