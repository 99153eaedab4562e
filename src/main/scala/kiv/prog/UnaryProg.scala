/*
 * Models programs that wrap a single subprogram, Pstar and When, behind a UnaryProg rebuild
 * interface and an extractor that yields prog. Rebuilding returns this when the new subprogram is
 * the same reference and otherwise wraps it in the same kind. The _noeqcheck form always
 * allocates.
 */
package kiv.prog

import kiv.expr._
import kiv.util._

sealed abstract class UnaryProg extends Prog   {
  def UnaryProg(nprog: PExpr): UnaryProg
  def UnaryProg_noeqcheck(nprog: PExpr): UnaryProg
}

object UnaryProg {
  def unapply(up: UnaryProg): Option[PExpr] = Some(up.prog)
}

/** Arbitrarily many iterations of prog (including none). */
case class Pstar(override val prog: PExpr) extends UnaryProg {
  if (!globaloptions.progexprs && !prog.progp) throw Prog.progexprserror(prog, true)
  def UnaryProg(nprog: PExpr): UnaryProg = if (nprog eq prog) this else Pstar(nprog)
  def UnaryProg_noeqcheck(nprog: PExpr): UnaryProg = Pstar(nprog)
  override def pstarp = true
}

/** Runs prog as soon as it is not blocked. */
case class When(override val prog: PExpr) extends UnaryProg {
  if (!globaloptions.progexprs && !prog.progp) throw Prog.progexprserror(prog, true)
  def UnaryProg(nprog: PExpr): UnaryProg = if (nprog eq prog) this else When(nprog)
  def UnaryProg_noeqcheck(nprog: PExpr): UnaryProg = When(nprog)
  override def whenp = true
  /**
   * The wrapped program decides the type.
   */
  override def typ: Type = prog.typ
}
