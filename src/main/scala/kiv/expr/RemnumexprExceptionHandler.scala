/*
 * Rebuilds an exception handler with remnumexpr applied to its program, always allocating a new
 * handler.
 */
package kiv.expr

import kiv.prog._

trait RemnumexprExceptionHandler{ self:ExceptionHandler =>
  def remnumexpr: ExceptionHandler =
    this match {
      case OpHandler(op, pr) => val sprog = pr.remnumexpr; OpHandler(op, sprog)
      case DefaultHandler(pr) => val sprog = pr.remnumexpr; DefaultHandler(sprog)
    }
}
