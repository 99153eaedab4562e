package kiv.instantiation

import kiv.expr.Expr
import kiv.simplifier.Csimprule
import kiv.util.KivType

/**
 * A match of the left side of a rewrite lemma: the instantiation, the instantiated left side as it
 * occurs in the sequent, the rest of an AC application the left side was matched in (if any) and
 * the AC rules the match used.
 */
case class InstResult(instlist: Instlist, instlhs: Expr, restlhs: Option[Expr], usedsimps: List[Csimprule]) extends KivType
