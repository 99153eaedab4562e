/*
 * Iterator node holding a source list, a name, iterator declarations and a body, with its result
 * type, and qvtiteratorexpp answers true.
 */
package kiv.qvt

case class Qvtiteratorexp(override val qvtsource : List[Qvtexpression], override val qvtname : String, override val qvtiterators: List[Qvtvariabledeclaration], override val qvtbody : List[Qvtexpression], override val qvttype : Qvttype)extends Qvtexpression {override def qvtiteratorexpp = true }
