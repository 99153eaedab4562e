/*
 * Holds one match case, a pattern paired with a pattern program, and reports the program's type.
 */
package kiv.mvmatch

import kiv.expr.Type
import kiv.util._
import kiv.printer.Prepenv
import kiv.printer.Prepobj

case class PatMatchCase(patMatchPat: PatExpr, patProg: PatPExpr) extends KivType {
  override def prep(container: Any, pos: Int, pe: Prepenv): Prepobj = pe.prep_patmatchcase(container, pos, this)
  /**
   * The type comes from the program alone; the pattern's type plays no part.
   */
  def typ: Type = patProg.typ
}
