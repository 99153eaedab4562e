/*
 * For-loop node holding a source, a name, a test list, iterator declarations, a body and a type,
 * with qvtforexpp answering true for it.
 */
package kiv.qvt

case class Qvtforexp(override val qvtsource : List[Qvtexpression], override val qvtname : String, override val qvttestexps : List[Qvtexpression], override val qvtiterators: List[Qvtvariabledeclaration], override val qvtbody : List[Qvtexpression], override val qvttype : Qvttype)extends Qvtexpression {override def qvtforexpp = true }
