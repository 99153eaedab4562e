/*
 * Models conditionals with an optional else branch: If0 for ordinary programs and Itlif0 for the
 * temporal form, each printed through its own Prepenv method. Construction checks that the test is
 * an expression and the branches are programs. Unless convert2425 is set, it also checks that the
 * test is boolean and that both branches share a type. prog2 yields Skip for a missing else,
 * whereas optprog2 and the AnyIf extractor keep the Option.
 */
package kiv.prog

import kiv.expr._
import kiv.fileio.convert2425
import kiv.printer.{Prepenv, Prepobj}
import kiv.signature.globalsig
import kiv.util._
import kiv.basic.Typeerror

sealed abstract class AnyIf extends Prog {
  def AnyIf(nbxp: PExpr, nprog1: PExpr, nprog2: Option[PExpr]): AnyIf
  def AnyIf_noeqcheck(nbxp: PExpr, nprog1: PExpr, nprog2: Option[PExpr]): AnyIf
}

case class If0(override val bxp: PExpr, override val prog1: PExpr, override val optprog2: Option[PExpr]) extends AnyIf {
  /**
   * Declared before the checks, so it is already set while the constructor body runs; with no else
   * branch it is Skip.
   */
  override val prog2: PExpr = optprog2.getOrElse(Skip)
  if(optprog2.isDefined) {
    if (!globaloptions.progexprs && !bxp.exprp) throw Prog.progexprserror(bxp, false)
    if (!globaloptions.progexprs && !prog1.progp) throw Prog.progexprserror(prog1, true)
    if (!globaloptions.progexprs && !optprog2.get.progp) throw Prog.progexprserror(optprog2.get, true)
    if(!convert2425.convert2425 && !(bxp.typ == globalsig.bool_type))
      throw(Typeerror("Test of an If must have boolean type"))
    if(!convert2425.convert2425 && !(prog1.typ == optprog2.get.typ))
      throw(Typeerror("Program in an If must have the same type"))
  } else {
    if (!globaloptions.progexprs && !bxp.exprp) throw Prog.progexprserror(bxp, false)
    if (!globaloptions.progexprs && !prog1.progp) throw Prog.progexprserror(prog1, true)
    if(!convert2425.convert2425 && !(bxp.typ == globalsig.bool_type))
      throw(Typeerror("Test of an If must have boolean type"))
  }

  def AnyIf(nbxp: PExpr, nprog1: PExpr, nprog2: Option[PExpr]): AnyIf =
    // Comparing getOrElse(null) by reference treats two Nones as equal (null eq null) and Some(x)
    // against None as different. So the same object is returned only when the presence of an else
    // branch and all parts match exactly.
    if(nbxp.eq(bxp) && nprog1.eq(prog1) && nprog2.getOrElse(null).eq(optprog2.getOrElse(null))) this
    else new If0(nbxp, nprog1, nprog2)
  def AnyIf_noeqcheck(nbxp: PExpr, nprog1: PExpr, nprog2: Option[PExpr]): AnyIf = new If0(nbxp, nprog1, nprog2)
  override def ifp: Boolean = true
  override def prep(container: Any, pos: Int, pe: Prepenv): Prepobj = pe.prep_if(container, pos, this)
  /**
   * The then-branch decides the type; with an else branch, the constructor has already required it
   * to equal the else branch's type.
   */
  override def typ: Type = prog1.typ
}

case class Itlif0(override val bxp: PExpr, override val prog1: PExpr, override val optprog2: Option[PExpr]) extends AnyIf {
  override val prog2: PExpr = optprog2.getOrElse(Skip)
  if(optprog2.isDefined) {
    if (!globaloptions.progexprs && !bxp.exprp) throw Prog.progexprserror(bxp, false)
    if (!globaloptions.progexprs && !prog1.progp) throw Prog.progexprserror(prog1, true)
    if (!globaloptions.progexprs && !optprog2.get.progp) throw Prog.progexprserror(optprog2.get, true)
    if(!convert2425.convert2425 && !(bxp.typ == globalsig.bool_type))
      throw(Typeerror("Test of an If must have boolean type"))
    if(!convert2425.convert2425 && !(prog1.typ == optprog2.get.typ))
      throw(Typeerror("Program in an If must have the same type"))
  } else {
    if (!globaloptions.progexprs && !bxp.exprp) throw Prog.progexprserror(bxp, false)
    if (!globaloptions.progexprs && !prog1.progp) throw Prog.progexprserror(prog1, true)
    if(!convert2425.convert2425 && !(bxp.typ == globalsig.bool_type))
      throw(Typeerror("Test of an If must have boolean type"))
  }
  def AnyIf(nbxp: PExpr, nprog1: PExpr, nprog2: Option[PExpr]): AnyIf =
    // Same reuse rule as If0.AnyIf, but rebuilding yields an Itlif0, so the temporal kind is kept.
    if(nbxp.eq(bxp) && nprog1.eq(prog1) && nprog2.getOrElse(null).eq(optprog2.getOrElse(null))) this
    else new Itlif0(nbxp, nprog1, nprog2)
  def AnyIf_noeqcheck(nbxp: PExpr, nprog1: PExpr, nprog2: Option[PExpr]): AnyIf = new Itlif0(nbxp, nprog1, nprog2)
  override def itlifp: Boolean = true
  override def prep(container: Any, pos: Int, pe: Prepenv): Prepobj = pe.prep_itlif(container, pos, this)
  override def typ: Type = prog1.typ
}

object AnyIf {
  /** Test, then-branch and the optional else-branch of an If0 or Itlif0. */
  def unapply(ai: AnyIf): Option[(PExpr, PExpr, Option[PExpr])] = Some((ai.bxp, ai.prog1, ai.optprog2))
}
