package kiv.qvt

/**
 * Sets qvtvariableinitexpp. Holds one declaration, a flag and a type.
 */
case class Qvtvariableinitexp(qvtvardecl : Qvtvariabledeclaration, qvtboolean : Boolean, qvttype : Qvttype)extends Qvtexpression {override def qvtvariableinitexpp = true }
