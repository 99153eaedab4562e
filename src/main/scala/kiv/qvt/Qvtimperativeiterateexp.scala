/*
 * Imperative iterate node holding a source list, a name, iterator and target declarations, a body,
 * test expressions and a type. Its fields are read through the inherited accessors, and
 * qvtimperativeiterateexpp answers true.
 */
package kiv.qvt

case class Qvtimperativeiterateexp(override val qvtsource : List[Qvtexpression], override val qvtname : String, override val qvtiterators: List[Qvtvariabledeclaration], override val qvttargets : List[Qvtvariabledeclaration], override val qvtbody : List[Qvtexpression], override val qvttestexps : List[Qvtexpression], override val qvttype : Qvttype)extends Qvtexpression {override def qvtimperativeiterateexpp = true }
