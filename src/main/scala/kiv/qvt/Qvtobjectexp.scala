/*
 * Object node holding a variable, a new-object flag, types, arguments, a body, model-extend
 * variables and a result type, with qvtobjectexpp answering true.
 */
package kiv.qvt

case class Qvtobjectexp(override val qvtvariable : Qvtvariable, override val qvtisnewp : Boolean, override val qvttypes : List[Qvttype], override val qvtargs : List[Qvtexpression], override val qvtbody : List[Qvtexpression], override val qvtmodelextend : List[Qvtvariable], override val qvttype : Qvttype)extends Qvtexpression {override def qvtobjectexpp = true }
