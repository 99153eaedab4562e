/*
 * Models the interleaving of two labeled programs with a fairness flag and an IntParPrecedence; it
 * always has unit type and is printed via prep_intpar. Construction rejects parts that are not
 * programs. Unless convert2425 is set, it also rejects branches not of unit type and labels that
 * are not boolean, throwing Typeerror.
 */
package kiv.prog

import kiv.expr._
import kiv.fileio.convert2425
import kiv.printer.{Prepenv, Prepobj}
import kiv.signature.globalsig
import kiv.util._
import kiv.basic.Typeerror

case class IntPar(override val lbl1: Expr, override val prog1: PExpr, override val lbl2: Expr, override val prog2: PExpr, override val fair: Boolean, override val precedence: IntParPrecedence) extends Prog {
  if (!globaloptions.progexprs && !prog1.progp) throw Prog.progexprserror(prog1, true)
  if (!globaloptions.progexprs && !prog2.progp) throw Prog.progexprserror(prog2, true)
  if(!convert2425.convert2425 && !(prog1.typ == globalsig.unit_type)) throw(Typeerror("First program in an Interleaving must have unit type"))
  if(!convert2425.convert2425 && !(prog2.typ == globalsig.unit_type)) throw(Typeerror("Second program in an Interleaving must have unit type"))
  if(!convert2425.convert2425 && !(lbl1.typ==globalsig.bool_type)) throw(Typeerror("First label of Interleaving must have boolean type"))
  if(!convert2425.convert2425 && !(lbl2.typ==globalsig.bool_type)) throw(Typeerror("Second label of Interleaving must have boolean type"))
  override def intparp: Boolean = true
  /**
   * Matches only when fairness equals f and p is the same precedence object; the precedences are
   * case objects, so eq compares them exactly.
   */
  override def intparp(f: Boolean, p: IntParPrecedence): Boolean = f==fair && (p eq precedence)
  override def prep(container: Any, pos: Int, pe: Prepenv): Prepobj = pe.prep_intpar(container, pos, this)
  override def typ: Type = globalsig.unit_type
}
