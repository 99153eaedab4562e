/*
 * Collection literal node that pairs a string list with element expressions and a type.
 */
package kiv.qvt

case class Qvtcollectionliteralexp(override val qvtstrings : List[String], override val qvtexps : List[Qvtexpression], override val qvttype : Qvttype)extends Qvtexpression {override def qvtcollectionliteralexpp = true }
