/*
 * Applies remnumexpr to the formula of an exception specification and keeps the operator. It
 * returns the same object when the formula comes back reference-equal.
 */
package kiv.expr

trait RemnumexprExceptionSpecification { self: ExceptionSpecification =>
  def remnumexpr: ExceptionSpecification = this match {
    case OpExceptionSpecification(op, fma) => val rexpr = fma.remnumexpr;
      if (rexpr eq fma) this else OpExceptionSpecification(op, rexpr);
    case DefaultExceptionSpecification(fma) => val rexpr = fma.remnumexpr;
      if (rexpr eq fma) this else DefaultExceptionSpecification(rexpr)
  }
}
