/*
 * Resolve node holding a source list, one, inverse and deferred flags, a target variable, test
 * expressions and a type, with qvtresolveexpp answering true.
 */
package kiv.qvt

case class Qvtresolveexp(override val qvtsource : List[Qvtexpression], override val qvtisonep : Boolean, override val qvtisinversep : Boolean, override val qvtisdeferredp : Boolean, override val qvttargetvariable : Qvtvariable, override val qvttestexps : List[Qvtexpression], override val qvttype : Qvttype)extends Qvtexpression {override def qvtresolveexpp = true }
