/*
 * Type expression node holding the referred type plus its own type.
 */
package kiv.qvt

case class Qvttypeexp(override val qvtreferredtype : Qvttype, override val qvttype : Qvttype)extends Qvtexpression {override def qvttypeexpp = true }
