/*
 * Variable initialisation node holding a declaration, a flag, and a type.
 */
package kiv.qvt

case class Qvtvariableinitexp(override val qvtvardecl : Qvtvariabledeclaration, override val qvtboolean : Boolean, override val qvttype : Qvttype)extends Qvtexpression {override def qvtvariableinitexpp = true }
