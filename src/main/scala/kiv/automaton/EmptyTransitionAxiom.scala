/*
 * Singleton transition axiom built with null or Nil constructor arguments, contributing no
 * theorems.
 */
package kiv.automaton

import kiv.spec._

object EmptyTransitionAxiom extends TransitionAxiom(null, Nil, null, null, null, null, null, null, null, null, null, null, null, null){
	/**
	 * Returns Nil, so no theorems come from this axiom.
	 */
	override def toTheoremList : List[Theorem] = Nil
}
