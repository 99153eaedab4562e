package kiv.rule

import kiv.expr.Expr
import kiv.util.KivType

/**
 * A cut rule made from a lemma: when an expression matching the condition cutcondexpr occurs in
 * the goal, the cut heuristics cut with the formula tocutfma instantiated by the match.
 */
case class Cutrule(cutcondexpr: Expr, tocutfma: Expr) extends KivType
