/*
 * Declares the remnumexpr operation that every program expression implements.
 */
package kiv.expr

trait RemnumexprPExpr { self: PExpr =>
  def remnumexpr: PExpr
}
