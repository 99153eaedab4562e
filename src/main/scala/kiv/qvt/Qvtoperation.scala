/*
 * Represents the three kinds of QVT operation (entry operations, mapping operations and helpers)
 * as a closed hierarchy. The base class gives every field accessor a default that throws a
 * Typeerror naming the concrete class. Each case class overrides, through its constructor fields,
 * only the accessors it carries, plus the one predicate marking its kind. Reading a field a kind
 * lacks, such as qvtwhen on a helper, raises that error.
 */
package kiv.qvt

import kiv.basic.Typeerror
import kiv.util.KivType

/**
 * Sealed, so these three case classes are the only kinds, and pattern matches over them get
 * exhaustiveness checks.
 */
sealed abstract class Qvtoperation extends KivType with QvtadjustQvtoperation with QvtQvtoperation {

	/**
	 * True for every operation; each case class flips exactly one of the false predicates below.
	 */
	def qvtoperationp = true

	def qvtentryoperationp = false

	def qvtmappingoperationp = false

	def qvthelperp = false

	def qvtinitsection : List[Qvtexpression] = throw new Typeerror(List(this.simpleClassName + ".qvtinitsection undefined"))

	def qvtendsection : List[Qvtexpression] = throw new Typeerror(List(this.simpleClassName + ".qvtendsection undefined"))

	def qvtwhen : List[Qvtexpression] = throw new Typeerror(List(this.simpleClassName + ".qvtwhen undefined"))

	def qvtwhere : List[Qvtexpression] = throw new Typeerror(List(this.simpleClassName + ".qvtwhere undefined"))

	def qvtoperationcontext : List[Qvtparameter] = throw new Typeerror(List(this.simpleClassName + ".qvtoperationcontext undefined"))

	def qvtname : String = throw new Typeerror(List(this.simpleClassName + ".qvtname undefined"))

	def qvtownedparameters : List[Qvtparameter] = throw new Typeerror(List(this.simpleClassName + ".qvtownedparameters undefined"))

	def qvtresults : List[Qvtparameter] = throw new Typeerror(List(this.simpleClassName + ".qvtresults undefined"))

	def qvtbody : List[Qvtexpression] = throw new Typeerror(List(this.simpleClassName + ".qvtbody undefined"))

}

/**
 * Carries only a name and a body, so every other accessor still throws.
 */
case class Qvtentryoperation(override val qvtname : String, override val qvtbody : List[Qvtexpression]) extends Qvtoperation {
	override def qvtentryoperationp = true
}

case class Qvtmappingoperation(override val qvtoperationcontext : List[Qvtparameter], override val qvtname : String, override val qvtownedparameters : List[Qvtparameter], override val qvtresults : List[Qvtparameter],
	override val qvtinitsection : List[Qvtexpression], override val qvtbody : List[Qvtexpression], override val qvtendsection : List[Qvtexpression], override val qvtwhen : List[Qvtexpression], override val qvtwhere : List[Qvtexpression]) extends Qvtoperation {
	override def qvtmappingoperationp = true
}

/**
 * Like a mapping operation but without init, end, when or where sections.
 */
case class Qvthelper(override val qvtoperationcontext : List[Qvtparameter], override val qvtname : String, override val qvtownedparameters : List[Qvtparameter], override val qvtresults : List[Qvtparameter], override val qvtbody : List[Qvtexpression]) extends Qvtoperation {
	override def qvthelperp = true
}
