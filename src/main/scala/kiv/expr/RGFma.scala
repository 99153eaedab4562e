/*
 * Formulas built from a variable list, rely, guar, inv, a program, a postformula and exception
 * specifications, with a box case class and a diamond case class that also holds a run expression.
 * Both rebuild methods compare each argument by reference with the current field. When every
 * argument matches, RGFma returns the same object and RGFma_nullifeq returns null; otherwise both
 * build a new instance of the same case class. Both cases have bool_type and send printing to
 * their own Prepenv method.
 */
package kiv.expr

import kiv.printer.Prepenv;
import kiv.printer.Prepobj;
import kiv.signature.globalsig.bool_type

abstract class RGFma() extends Expr {
  def optrun : Option[Expr]
  def RGFma(rvl : List[Xov], rrely : Expr, rguar : Expr, rinv : Expr, roptrun : Option[Expr], rprog : PExpr, rfma : Expr, rex : List[ExceptionSpecification]) : RGFma
  // returns null if all components are identical to the current ones
  def RGFma_nullifeq(rvl : List[Xov], rrely : Expr, rguar : Expr, rinv : Expr, roptrun : Option[Expr], rprog : PExpr, rfma : Expr, rex : List[ExceptionSpecification]) : RGFma
}

/**
 * Box variant: it has no run expression, so both rebuild methods ignore their roptrun argument.
 */
case class Rgbox0(override val vl : List[Xov], override val rely : Expr, override val guar : Expr, override val inv : Expr, override val prog : PExpr,
                  override val fma : Expr, override val exceptions : List[ExceptionSpecification]) extends RGFma {
  /** a box with the default exceptions */
  def this(vl : List[Xov], rely : Expr, guar : Expr, inv : Expr, prog : PExpr, fma : Expr) =
    this(vl, rely, guar, inv, prog, fma, ExceptionSpecification.default_box)
  def RGFma(rvl : List[Xov], rrely : Expr, rguar : Expr, rinv : Expr, roptrun : Option[Expr], rprog : PExpr, rfma : Expr, rex : List[ExceptionSpecification]) : RGFma =
    // The check uses reference equality, not structural equality: a list that is equal but
    // distinct still gives a new Rgbox0. Passing this.rely with a rebuilt fma returns a fresh box
    // that shares the other parts.
    if ((vl.eq(rvl) && rely.eq(rrely) && guar.eq(rguar) && inv.eq(rinv) && prog.eq(rprog) && fma.eq(rfma) && exceptions.eq(rex))) this
    else Rgbox0(rvl, rrely, rguar, rinv, rprog, rfma, rex)
  def RGFma_nullifeq(rvl : List[Xov], rrely : Expr, rguar : Expr, rinv : Expr, roptrun : Option[Expr], rprog : PExpr, rfma : Expr, rex : List[ExceptionSpecification]) : RGFma =
    if ((vl.eq(rvl) && rely.eq(rrely) && guar.eq(rguar) && inv.eq(rinv) && prog.eq(rprog) && fma.eq(rfma) && exceptions.eq(rex))) null
    else Rgbox0(rvl, rrely, rguar, rinv, rprog, rfma, rex)

  /**
   * A box never carries a run, so callers that read the run of a generic RGFma get None here.
   */
  def optrun : Option[Expr] = None
  override def rgboxp = true
  override def prep(container: Any, pos: Int, pe : Prepenv) : Prepobj = pe.prep_rgbox(container, pos, this)
  override def typ = bool_type

}

/**
 * Diamond variant: unlike Rgbox0 it stores run, which optrun exposes as Some(run).
 */
case class Rgdia0(override val vl : List[Xov], override val rely : Expr, override val guar : Expr, override val inv : Expr, override val run : Expr, override val prog : PExpr,
                  override val fma : Expr, override val exceptions : List[ExceptionSpecification]) extends RGFma {
  def RGFma(rvl : List[Xov], rrely : Expr, rguar : Expr, rinv : Expr, roptrun : Option[Expr], rprog : PExpr, rfma : Expr, rex : List[ExceptionSpecification]) : RGFma =
    // roptrun must be Some; with None, get throws NoSuchElementException in this branch or the
    // else branch.
    if ((vl.eq(rvl) && rely.eq(rrely) && guar.eq(rguar) && inv.eq(rinv) && run.eq(roptrun.get) && prog.eq(rprog) && fma.eq(rfma) && exceptions.eq(rex))) this
    else Rgdia0(rvl, rrely, rguar, rinv, roptrun.get, rprog, rfma, rex)
  def RGFma_nullifeq(rvl : List[Xov], rrely : Expr, rguar : Expr, rinv : Expr, roptrun : Option[Expr], rprog : PExpr, rfma : Expr, rex : List[ExceptionSpecification]) : RGFma =
    if ((vl.eq(rvl) && rely.eq(rrely) && guar.eq(rguar) && inv.eq(rinv) && run.eq(roptrun.get) && prog.eq(rprog) && fma.eq(rfma) && exceptions.eq(rex))) null
    else Rgdia0(rvl, rrely, rguar, rinv, roptrun.get, rprog, rfma, rex)

  /**
   * Always Some, so rebuilding from this value's own optrun keeps the run unchanged.
   */
  def optrun : Option[Expr] = Some(run)
  override def rgdiap        = true
  override def prep(container: Any, pos: Int, pe : Prepenv) : Prepobj = pe.prep_rgdia(container, pos, this)
  override def typ           = bool_type
}
