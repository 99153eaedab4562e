/*
 * Mixin on Expr adding aliases for the matching flags and a recursive rigidity check.
 */
package kiv.expr

trait ParsubstExpr { this: Expr =>



  def matches_flexiblep : Boolean = matchflexiblep

  def matches_rigidp : Boolean = matchrigidp









  /**
   * Applications need all arguments rigid, while quantifiers and lambdas need vl.vl1p, no flexible
   * bound variable and a rigid body.
   */
  def rigidplfmap : Boolean =
    opp ||
    statxovp ||
    (xmvp && !matchflexiblep) ||
    (termmvp && !matchflexiblep) ||
    (app && apexprs.forall(_.rigidplfmap)) ||
    ((allp || exp) && vl.vl1p && !vl.varlist1.exists(_.flexiblep) && fma.rigidplfmap) ||
    (lambdap && vl.vl1p && !vl.varlist1.exists(_.flexiblep) && lambdaexpr.rigidplfmap) ||
    numexprp || numintp || numstringp ||
    popp
}
