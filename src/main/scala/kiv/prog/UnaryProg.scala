package kiv.prog

import kiv.expr._

sealed abstract class UnaryProg extends Prog   {
  /**
   * Rebuild hooks for nodes with one subprogram, given its replacement.
   */
  def UnaryProg(nprog: PExpr): UnaryProg
  def UnaryProg_noeqcheck(nprog: PExpr): UnaryProg
}
