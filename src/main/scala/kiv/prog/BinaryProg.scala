package kiv.prog

import kiv.expr._

sealed abstract class BinaryProg extends Prog  {
  def BinaryProg(nprog1: PExpr, nprog2: PExpr): BinaryProg
  def BinaryProg_noeqcheck(nprog1: PExpr, nprog2: PExpr): BinaryProg
}
sealed abstract class AnyPar extends BinaryProg {
  def AnyPar(nprog1: PExpr, nprog2: PExpr): AnyPar
  def AnyPar_noeqcheck(nprog1: PExpr, nprog2: PExpr): AnyPar
  /**
   * The generic rebuild is routed to the AnyPar hooks, so callers going through BinaryProg get an
   * AnyPar back.
   */
  def BinaryProg(nprog1: PExpr, nprog2: PExpr): BinaryProg = AnyPar(nprog1, nprog2)
  def BinaryProg_noeqcheck(nprog1: PExpr, nprog2: PExpr): BinaryProg = AnyPar_noeqcheck(nprog1, nprog2)
}

sealed abstract class AnyPor extends BinaryProg {
  /**
   * Same routing for AnyPor, and the result type is inferred as AnyPor.
   */
  def BinaryProg(nprog1: PExpr, nprog2: PExpr) = AnyPor(nprog1, nprog2)
  def BinaryProg_noeqcheck(nprog1: PExpr, nprog2: PExpr) = AnyPor_noeqcheck(nprog1, nprog2)
  def AnyPor(nprog1: PExpr, nprog2: PExpr): AnyPor
  def AnyPor_noeqcheck(nprog1: PExpr, nprog2: PExpr): AnyPor
}
