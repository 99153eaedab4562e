package kiv.prog

import kiv.expr._

/**
 * Rebuild hooks that take a replacement test and loop body.
 */
sealed abstract class AnyWhile extends Prog {
  def AnyWhile(nbxp: PExpr, nprog: PExpr): AnyWhile
  def AnyWhile_noeqcheck(nbxp: PExpr, nprog: PExpr): AnyWhile
}
