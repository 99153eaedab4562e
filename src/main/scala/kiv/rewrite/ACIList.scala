package kiv.rewrite

import kiv.expr.Expr
import kiv.simplifier.Csimprule

/**
 * The operations matched modulo associativity (afcts), commutativity (cfcts) and idempotence
 * (ifcts), each with the simplifier rule that states the law. installcode.maybe_install_ac makes
 * the first two the current tables of the matcher.
 */
case class ACIList(afcts: List[(Expr, Csimprule)], cfcts: List[(Expr, Csimprule)], ifcts: List[(Expr, Csimprule)])
