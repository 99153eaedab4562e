/*
 * Return node holding the returned expressions and the node's type.
 */
package kiv.qvt

case class Qvtreturnexp(override val qvtexps : List[Qvtexpression], override val qvttype : Qvttype)extends Qvtexpression {override def qvtreturnexpp = true }
