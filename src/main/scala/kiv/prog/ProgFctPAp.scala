/*
 * Supplies the program functions of a PAp by delegating to its papexprs, pfct and ptermlist.
 */
package kiv.prog

import kiv.expr.{PAp, PExpr, Xov}
import kiv.util.primitive
import kiv.basic.Typeerror

trait ProgFctPAp { this: PAp =>
  /**
   * Only entries failing exprp count: none throws Typeerror, one decides by its own isAtomic, and
   * two or more give false.
   */
  def isAtomic =
    papexprs.filter(!_.exprp) match {
      case List() =>
        throw Typeerror("Illegal PAp without programs")
      case List(p) =>
        p.isAtomic
      case _ => false
    }

  def subprograms  = primitive.detunionmap((x: PExpr) => x.subprograms, papexprs)

  def get_calls = primitive.detunionmap((x: PExpr) => x.get_calls, papexprs) 

  def get_procnames = primitive.detunionmap_eq((x: PExpr) => x.get_procnames, papexprs)

  /**
   * A pfct with no conversion becomes Skip, and terms whose conversion is None are dropped.
   */
  def LabprogToProg: Option[PExpr] = Some(PAp(pfct.LabprogToProg.getOrElse(Skip), ptermlist.flatMap(_.LabprogToProg)))

  def progToLabProg(label: String, retlab: String): PExpr =
    PAp(pfct.progToLabProg(label, retlab), ptermlist.map(_.progToLabProg(label, retlab)))

  /**
   * Never splits, so the whole PAp is the remainder.
   */
  def split_leading_asgs(vl: List[Xov]): (Option[Prog], Option[PExpr]) = (None, Some(this))
}
