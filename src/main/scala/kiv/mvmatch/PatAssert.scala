/*
 * Program pattern for an assertion, holding one pattern expression as its formula.
 */
package kiv.mvmatch

import kiv.util.KivType
import kiv.printer.{Prepenv, Prepobj}

case class PatAssert(override val patfma : PatExpr) extends KivType with PatProg
{
	/**
	 * Printing is delegated to the environment's assertion handler.
	 */
	override def prep(container:Any,pos:Int,pe:Prepenv): Prepobj = pe.prep_patassert(container, pos, this)
	override def patassertp = true
}
