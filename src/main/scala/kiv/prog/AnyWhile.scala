/*
 * Models while loops over a test bxp and a body prog, as the ordinary While and the temporal
 * Itlwhile, which share a rebuild interface and an extractor. Rebuilding returns this when the
 * test and body are the same references; otherwise it builds a new loop of the same kind.
 */
package kiv.prog

import kiv.expr._
import kiv.util._

sealed abstract class AnyWhile extends Prog {
  def AnyWhile(nbxp: PExpr, nprog: PExpr): AnyWhile
  def AnyWhile_noeqcheck(nbxp: PExpr, nprog: PExpr): AnyWhile
}

object AnyWhile {
  def unapply(aw: AnyWhile): Option[(PExpr, PExpr)] = Some((aw.bxp, aw.prog))
}

case class While(override val bxp: PExpr, override val prog: PExpr) extends AnyWhile {
  // Unless program expressions are enabled, the test must be an expression and the body a program.
  if (!globaloptions.progexprs && !bxp.exprp) throw Prog.progexprserror(bxp, false)
  if (!globaloptions.progexprs && !prog.progp) throw Prog.progexprserror(prog, true)
  def AnyWhile(nbxp: PExpr, nprog: PExpr): AnyWhile =
    if ((nbxp eq bxp) && (nprog eq prog)) this else While(nbxp, nprog)
  def AnyWhile_noeqcheck(nbxp: PExpr, nprog: PExpr): AnyWhile = While(nbxp, nprog)
  override def whilep = true
}

case class Itlwhile(override val bxp: PExpr, override val prog: PExpr) extends AnyWhile {
  if (!globaloptions.progexprs && !bxp.exprp) throw Prog.progexprserror(bxp, false)
  if (!globaloptions.progexprs && !prog.progp) throw Prog.progexprserror(prog, true)
  def AnyWhile(nbxp: PExpr, nprog: PExpr): AnyWhile =
    if ((nbxp eq bxp) && (nprog eq prog)) this else Itlwhile(nbxp, nprog)
  def AnyWhile_noeqcheck(nbxp: PExpr, nprog: PExpr): AnyWhile = Itlwhile(nbxp, nprog)
  override def itlwhilep = true
}
