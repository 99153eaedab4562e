/*
 * Models choose statements: bind choosevl to values satisfying simplebxp and run prog, or run
 * prog2 if no such values exist. AnyChoose is the sealed base of the plain Choose and the temporal
 * Itlchoose, and its unapply exposes all four parts of either; Fullchoose matches only Choose. The
 * AnyChoose rebuilders return the same object when every new part is reference-equal to the old
 * one, so an unchanged rebuild allocates nothing. The _noeqcheck variants always build a new
 * object.
 */
package kiv.prog

import kiv.expr._
import kiv.util._

sealed abstract class AnyChoose extends Prog {
  def AnyChoose(nchoosevl: List[Xov], nsimplebxp: Expr, nprog: PExpr, nprog2: PExpr): AnyChoose
  def AnyChoose_noeqcheck(nchoosevl: List[Xov], nsimplebxp: Expr, nprog: PExpr, nprog2: PExpr): AnyChoose
}

object AnyChoose {
  def unapply(ac: AnyChoose): Option[(List[Xov], Expr, PExpr, PExpr)] = Some((ac.choosevl, ac.simplebxp, ac.prog, ac.prog2))
}

/** choose choosevl with simplebxp in prog ifnone prog2 */
case class Choose(override val choosevl: List[Xov], override val simplebxp: Expr, override val prog: PExpr,
                  override val prog2: PExpr) extends AnyChoose {
  // Unless program expressions are enabled globally, both branches must be programs; otherwise
  // progexprserror is thrown.
  if (!globaloptions.progexprs && !prog.progp) throw Prog.progexprserror(prog, true)
  if (!globaloptions.progexprs && !prog2.progp) throw Prog.progexprserror(prog2, true)
  override def bxp: Expr = simplebxp
  override def vl: List[Xov] = choosevl
  def AnyChoose(nchoosevl: List[Xov], nsimplebxp: Expr, nprog: PExpr, nprog2: PExpr): AnyChoose =
    if ((nchoosevl eq choosevl) && (nsimplebxp eq simplebxp) && (nprog eq prog) && (nprog2 eq prog2)) this
    else Choose(nchoosevl, nsimplebxp, nprog, nprog2)
  def AnyChoose_noeqcheck(nchoosevl: List[Xov], nsimplebxp: Expr, nprog: PExpr, nprog2: PExpr): AnyChoose =
    Choose(nchoosevl, nsimplebxp, nprog, nprog2)
  override def choosep = !fullchoosep  // a plain choose (ifnone abort); fullchoosep is the other form
  /** A choose whose ifnone-branch is not abort is a full choose. */
  override def fullchoosep: Boolean = !prog2.isInstanceOf[Prog] || !prog2.asInstanceOf[Prog].abortp
  /**
   * The type is that of the body; the type of prog2 is not compared.
   */
  override def typ: Type = prog.typ
}
object Choose {
  /** choose without ifnone branch: nothing happens (abort) if no values exist. */
  def apply(choosevl: List[Xov], bxp: Expr, prog: PExpr): Choose = new Choose(choosevl, bxp, prog, Abort)
}

case class Itlchoose(override val choosevl: List[Xov], override val simplebxp: Expr, override val prog: PExpr,
                     override val prog2: PExpr) extends AnyChoose {
  if (!globaloptions.progexprs && !prog.progp) throw Prog.progexprserror(prog, true)
  if (!globaloptions.progexprs && !prog2.progp) throw Prog.progexprserror(prog2, true)
  override def bxp: Expr = simplebxp
  override def vl: List[Xov] = choosevl
  def AnyChoose(nchoosevl: List[Xov], nsimplebxp: Expr, nprog: PExpr, nprog2: PExpr): AnyChoose =
    if ((nchoosevl eq choosevl) && (nsimplebxp eq simplebxp) && (nprog eq prog) && (nprog2 eq prog2)) this
    else Itlchoose(nchoosevl, nsimplebxp, nprog, nprog2)
  def AnyChoose_noeqcheck(nchoosevl: List[Xov], nsimplebxp: Expr, nprog: PExpr, nprog2: PExpr): AnyChoose =
    Itlchoose(nchoosevl, nsimplebxp, nprog, nprog2)
  override def itlchoosep = true
  override def typ: Type = prog.typ
}

/** A choose with an explicit ifnone branch (as built by the older code). */
object Fullchoose {
  def apply(choosevl: List[Xov], bxp: Expr, prog: PExpr, prog2: PExpr): Choose = Choose(choosevl, bxp, prog, prog2)
  def unapply(p: PExpr): Option[(List[Xov], Expr, PExpr, PExpr)] = p match {
    // Any Choose matches, including one whose ifnone branch is Abort, so this extractor does not
    // test fullchoosep.
    case c: Choose => Some((c.choosevl, c.simplebxp, c.prog, c.prog2))
    case _ => None
  }
}
