/*
 * Program pattern pairing a label name and return label with a pattern assertion.
 */
package kiv.mvmatch

import kiv.util.KivType

case class PatLabreturn(override val patlabelname: String, override val patassertion: PatExpr, override val patreturnlabel: String)
	extends KivType with PatProg {
	override def patlabreturnp = true
}
