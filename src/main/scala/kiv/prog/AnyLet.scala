package kiv.prog

import kiv.expr._

sealed abstract class AnyLet extends Prog {
  /**
   * Rebuild hooks that take new variable declarations and a new body.
   */
  def AnyLet(nvdl: List[Vdecl], nprog: PExpr): AnyLet
  def AnyLet_noeqcheck(nvdl: List[Vdecl], nprog: PExpr): AnyLet
}
