/*
 * Raise node holding the raised type, argument expressions, and the node's own type.
 */
package kiv.qvt

case class Qvtraiseexp(override val qvtraisetype : Qvttype, override val qvtexps : List[Qvtexpression], override val qvttype : Qvttype)extends Qvtexpression {override def qvtraiseexpp = true }
