/*
 * Block node holding a sequence of expressions plus its type, with qvtblockexpp answering true.
 */
package kiv.qvt

case class Qvtblockexp(override val qvtexps : List[Qvtexpression], override val qvttype : Qvttype)extends Qvtexpression {override def qvtblockexpp = true }
