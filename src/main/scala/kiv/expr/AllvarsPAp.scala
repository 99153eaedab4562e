/*
 * allvrs threads one accumulator through the function and its arguments. allvars starts it from
 * Nil and reverses the result.
 */
package kiv.expr

import kiv.util.destrfuns.nreverse
import kiv.util.primitive

trait AllvarsPAp { this:PAp =>
  lazy val allvars: List[Xov] = nreverse(allvrs(Nil))
  def allvrs(vars:List[Xov]) : List[Xov] =
      primitive.adjoinmap((pe: PExpr, vs: List[Xov]) => pe.allvrs(vs), pfct :: ptermlist, vars)
}
