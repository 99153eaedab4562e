/*
 * Applies a type substitution to a PAp's function and arguments; typesubst skips an empty map, and
 * tysubst returns this when no part changed.
 */
package kiv.expr

import kiv.util.primitive._

trait TypeSubstPAp {self:PAp =>

  def typesubst (tysub : Map[TyOv,Type]) : PAp =
    if (tysub.isEmpty) this
    else tysubst(tysub)

  def tysubst (tysub : Map[TyOv,Type]) : PAp = {
    val exprli = pfct::ptermlist
    val rexprli = smapcar((term : PExpr) => term.tysubst(tysub), exprli)
    if (exprli eq rexprli) this
    else PAp(rexprli.head, rexprli.tail)
  }

}
