package kiv.prog

import kiv.expr._

sealed abstract class AnyChoose extends Prog {
  /**
   * Rebuild hooks that take new bound variables, test, body and alternative program.
   */
  def AnyChoose(nchoosevl: List[Xov], nsimplebxp: Expr, nprog: PExpr, nprog2: PExpr): AnyChoose
  def AnyChoose_noeqcheck(nchoosevl: List[Xov], nsimplebxp: Expr, nprog: PExpr, nprog2: PExpr): AnyChoose
}
