/*
 * Represents a program annotated with an optional label, action, assertions and an optional body
 * program. It rejects ill-formed combinations at construction by throwing Typeerror, and is
 * printed through Prepenv.prep_annotated.
 */
package kiv.prog

import kiv.expr._
import kiv.printer.{Prepenv, Prepobj}
import kiv.signature.globalsig
import kiv.util._
import kiv.basic.Typeerror

case class Annotated(val optlabel: Option[String], override val optaction: Option[Expr],
                     override val assertionlist: List[Assertion], override val optProg: Option[PExpr]) extends Prog {
  if (!globaloptions.progexprs && !optProg.forall(p=>p.progp)) throw Prog.progexprserror(prog, true)
  // Without a label only assertions are allowed, and at least one must be present. With a label,
  // an action needs a program to attach to.
  if(optlabel.isEmpty) {
    if(optaction.nonEmpty) throw Typeerror("Illegal annotated program without label, but with action")
    if(assertionlist.isEmpty) throw Typeerror("Illegal annotated program without label and no assertion")
    if(optProg.nonEmpty) throw Typeerror("Illegal annotated program without label, but program")
  } else {
    if(optProg.isEmpty && optaction.nonEmpty) throw Typeerror("Illegal annotated program with action but no program")
  }
  override def annotatedp: Boolean = true
  override def prep(container: Any, pos: Int, pe: Prepenv): Prepobj = pe.prep_annotated(container, pos, this)
  override def typ: Type = if (optProg.isEmpty) globalsig.unit_type else optProg.get.typ
}
