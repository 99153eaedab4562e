/*
 * Substitutes the bound cx into the expression of either kind of exception specification, using
 * bound_expr.
 */
package kiv.expr

trait BoundExceptionSpecification {
  this: ExceptionSpecification =>
      def bound(cx: Expr):ExceptionSpecification = this match {
    case OpExceptionSpecification(op,expr) =>
      // Reusing this when bound_expr returns the same object keeps unchanged specifications
      // shared.
      val res = expr.bound_expr(cx); if(res eq expr) this else OpExceptionSpecification(op, res)
    case DefaultExceptionSpecification(expr) =>
      val res = expr.bound_expr(cx); if(res eq expr) this else DefaultExceptionSpecification(res)
  }

}
