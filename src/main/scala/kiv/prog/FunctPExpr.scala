/*
 * Declares functionalp, returning a pair of optional variable lists for vars.
 */
package kiv.prog

import kiv.expr.{PExpr, Xov}

trait FunctPExpr {self:PExpr =>
  def functionalp(vars:Option[List[Xov]]) : (Option[List[Xov]],Option[List[Xov]])
}
