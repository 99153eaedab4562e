/*
 * Sealed reuse mode with three singleton cases, each overriding one of three false-by-default
 * predicates to return true.
 */
package kiv.proofreuse

import kiv.util.KivType

sealed abstract class Reusemode extends KivType{
 	def reusemodep = true
	def nopartmodep = false	
	def partmodep = false
	def holemodep = false	
}

case object Nopartmode extends Reusemode {
	/**
	 * Returns the object itself, widened from its singleton type to Reusemode.
	 */
	def Nopartmode: Reusemode = this
 	override def nopartmodep = true
}

case object Holemode extends Reusemode {
	def Holemode: Reusemode = this
 	override def holemodep = true
}

case object Partmode extends Reusemode {
	def Partmode: Reusemode = this
 	override def partmodep = true
}
