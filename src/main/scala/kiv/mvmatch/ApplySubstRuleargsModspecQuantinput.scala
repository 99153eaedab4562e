/*
 * Applies an Mvmatch substitution to a Quantinput, rewriting its program or its term list and
 * returning this when the rewritten part is the same object.
 */
package kiv.mvmatch

import kiv.prog._
import kiv.rule._
import kiv.expr._

trait ApplySubstRuleargsModspecQuantinput {
  self: Quantinput =>

  def apply_mvsubst(subst : List[Mvmatch]) : Quantinput = this match {
    case Quantprog(thequantprog : Prog) => {
      val new_thequantprog = thequantprog apply_mvsubst subst
      if (  thequantprog eq new_thequantprog )      this
      else   Quantprog(new_thequantprog)
    }
    case Quanttermlist(thequanttermlist : List[Expr]) => {
      val new_thequanttermlist = applysubst.apply_mvsubst_exprlist(thequanttermlist, subst)
      if (  thequanttermlist eq new_thequanttermlist )      this
      else   Quanttermlist(new_thequanttermlist)
    }
    // The flags abortp, discardp and computedp are not touched and carry over into the rebuilt
    // value.
    case Extquanttermlist(thequanttermlist : List[Expr], abortp : Boolean, discardp : Boolean, computedp : Boolean) => {
      val new_thequanttermlist = applysubst.apply_mvsubst_exprlist(thequanttermlist, subst)
      if (  thequanttermlist eq new_thequanttermlist )      this
      else   Extquanttermlist(new_thequanttermlist, abortp, discardp, computedp)
    }
  }

}
