package kiv.shostak

import kiv.expr.{Expr, Xov}

/**
 * Singleton exception signalled by solve for an unsatisfiable equation; one shared instance, so it
 * carries no per-failure details.
 */
case object Inconsistent extends Exception

trait Solver {
  /**
    * Apply the solver substitution to the given expression.
    *
    * @param expr Expression
    * @return Expression with substitution applied to it
    */
  def sigma(expr: Expr): Expr

  /**
    * Construct a solver for the given equation.
    *
    * If the given equation is inconsistent, an `Inconsistent` exception will be thrown.
    *
    * @param phi Equation to solve.
    * @param forbidden Variables for which no solution should be constructed
    */
  def solve(phi: Expr, forbidden: List[Xov]): (List[Expr], List[Xov])

}
