/*
 * Collects a PAp's variables, starting from its function's and then folding in each argument's.
 */
package kiv.expr

import kiv.util.primitive._

trait VarsPAp{self:PAp =>

  def vrs(vars : List[Xov]) : List[Xov] =
    adjoinmap((x: PExpr, acc: List[Xov]) => x.vrs(acc), ptermlist, pfct.vrs(vars))

}
