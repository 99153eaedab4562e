/*
 * Models let blocks that declare vdl and run prog: Let for ordinary programs and Itllet for
 * temporal ones, sharing the AnyLet rebuild interface and extractor. The rebuilders return this
 * when both new parts are reference-equal, and each subclass rebuilds into its own kind. The
 * block's type is its body's type.
 */
package kiv.prog

import kiv.expr._
import kiv.util._

sealed abstract class AnyLet extends Prog {
  def AnyLet(nvdl: List[Vdecl], nprog: PExpr): AnyLet
  def AnyLet_noeqcheck(nvdl: List[Vdecl], nprog: PExpr): AnyLet
}

object AnyLet {
  def unapply(al: AnyLet): Option[(List[Vdecl], PExpr)] = Some((al.vdl, al.prog))
}

case class Let(override val vdl: List[Vdecl], override val prog: PExpr) extends AnyLet {
  // Only the body is validated; the declarations are taken as given.
  if (!globaloptions.progexprs && !prog.progp) throw Prog.progexprserror(prog, true)
  def AnyLet(nvdl: List[Vdecl], nprog: PExpr): AnyLet =
    if ((nvdl eq vdl) && (nprog eq prog)) this else Let(nvdl, nprog)
  def AnyLet_noeqcheck(nvdl: List[Vdecl], nprog: PExpr): AnyLet = Let(nvdl, nprog)
  override def letp = true
  override def typ: Type = prog.typ
}

case class Itllet(override val vdl: List[Vdecl], override val prog: PExpr) extends AnyLet {
  if (!globaloptions.progexprs && !prog.progp) throw Prog.progexprserror(prog, true)
  def AnyLet(nvdl: List[Vdecl], nprog: PExpr): AnyLet =
    if ((nvdl eq vdl) && (nprog eq prog)) this else Itllet(nvdl, nprog)
  def AnyLet_noeqcheck(nvdl: List[Vdecl], nprog: PExpr): AnyLet = Itllet(nvdl, nprog)
  override def itlletp = true
  override def typ: Type = prog.typ
}
