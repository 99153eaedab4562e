package kiv.shostak

import kiv.expr.Expr

/**
 * A sequent split for the congruence closure: the equations and the other predicates of the
 * antecedent and of the succedent.
 */
case class SideConds(anteq: List[Expr], antpred: List[Expr], suceq: List[Expr], sucpred: List[Expr])
