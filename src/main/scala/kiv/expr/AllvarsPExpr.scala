/*
 * Declares variable collection: allvars, and allvrs, which extends a given accumulator.
 */
package kiv.expr

trait AllvarsPExpr { this:PExpr =>
  def allvars: List[Xov]
  def allvrs(vars:List[Xov]) : List[Xov]
}
