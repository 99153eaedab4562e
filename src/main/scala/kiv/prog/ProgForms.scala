package kiv.prog

import kiv.basic.Typeerror
import kiv.expr._

/* ---------------- pattern and older program forms ---------------- */

/** A parallel assignment with a metavariable for further assignments between two known lists. */
case class Parasg3(override val assignlist1: List[Assign], override val parasgmv: Parasgmv,
                   override val assignlist2: List[Assign]) extends Prog {
  override def parasg3p = true
  override def parasgp = true
}

/** A temporal program whose steps are labelled with the expression labelexpr. */
case class Labelled(override val labelexpr: Expr, override val prog: PExpr) extends Prog {
  override def labelledp = true
  override def typ: Type = prog.typ
}

/** An annotation statement: assertions for the proof that hold at this point of the program. */
abstract class Annotation extends Prog

object Annotation {
  /** An annotation without label. */
  def apply(assertionlist: List[Assertion]): Annotation = LabeledAnnotation(assertionlist, None)
  def unapply(a: Annotation): Option[List[Assertion]] = Some(a.assertionlist)
}

/**
 * Program formulas are matched with the case classes of kiv.expr (Box, Dia, Sdia, Varprogexpr,
 * ...) and the programs with the case classes and extractors of this package; the simplifier
 * imports this object beside kiv.expr.FormulaPattern.
 */
object ProgFormulaPattern
