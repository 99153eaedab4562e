/*
 * Represents a labeled program carrying its spec name, an optional procedure and action, a
 * substitution list and an optional body, printed through prep_labeled. Its type is the body's
 * type, or unit when there is no body.
 */
package kiv.prog

import kiv.expr._
import kiv.instantiation.Substlist
import kiv.printer.{Prepenv, Prepobj}
import kiv.signature.globalsig
import kiv.util._

case class Labeled2(override val label: String, val specname: String, val optproc: Option[Proc], override val optaction: Option[Expr], override val substlist: Substlist, override val optProg: Option[PExpr]) extends Prog {
  if (!globaloptions.progexprs && !optProg.forall(p=>p.progp)) throw Prog.progexprserror(prog, true)
  override def labeledp: Boolean = true
  override def prep(container: Any, pos: Int, pe: Prepenv): Prepobj = pe.prep_labeled(container, pos, this)
  override def typ: Type = if (optProg.isEmpty) globalsig.unit_type else optProg.get.typ
}
