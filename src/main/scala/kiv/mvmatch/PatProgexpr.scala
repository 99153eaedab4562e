/*
 * Wraps only a program pattern as a formula pattern: patprogexprp answers true, the sort is always
 * boolean, and printing goes to Prepenv.prep_patprogexpr.
 */
package kiv.mvmatch

import kiv.expr.Type
import kiv.printer.{Prepobj, Prepenv}
import kiv.signature.globalsig
import kiv.util.KivType

case class PatProgexpr(override val patprog : PatProg) extends KivType with PatExpr {
  override def patprogexprp = true
  override def typ: Type = globalsig.bool_sort

  override def prep(container: Any, pos: Int, pe : Prepenv): Prepobj = pe.prep_patprogexpr(container, pos, this)
}
