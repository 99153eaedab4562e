/*
 * Assignment node that holds the assigned expression, a flag, value and default lists, and a type,
 * with qvtassignexpp answering true.
 */
package kiv.qvt

case class Qvtassignexp(override val qvtexp : Qvtexpression, override val qvtboolean : Boolean, override val qvtexps : List[Qvtexpression], override val qvtdefaults : List[Qvtexpression], override val qvttype : Qvttype)extends Qvtexpression {override def qvtassignexpp = true }
