/*
 * Property call node made of a source list, a property name, an Evalue list and a type.
 */
package kiv.qvt

case class Qvtpropertycallexp(override val qvtsource : List[Qvtexpression], override val qvtname : String, override val qvtprops : List[Evalue], override val qvttype : Qvttype)extends Qvtexpression {override def qvtpropertycallexpp = true }
