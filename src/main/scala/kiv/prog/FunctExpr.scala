/*
 * Expressions write nothing, so the second component is Some of an empty list.
 */
package kiv.prog

import kiv.expr.{FreeExpr, Xov}

trait FunctExpr {self:FreeExpr =>
  def functionalp(vars:Option[List[Xov]]) : (Option[List[Xov]],Option[List[Xov]]) = (funct.tsubsetpdiff(free,vars),Some(List()))
}
