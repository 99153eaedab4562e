/*
 * Declares a theorem check with scope bounds and a timeout, returning Kodkod's solution.
 */
package kiv.kodkod

import kiv.expr.Expr
import kiv.kivstate.Devinfo
import kiv.spec.Gen
import kodkod.engine.Solution

trait TheoremChecker {

	def checkTheorem(devinfo: Devinfo, specName: String, theorem: Expr, scope: Int, maxScope: Int,
	                 timeoutMs: Long): (Solution, SpecSig2kodkod, List[Gen])

}
