/*
 * Pattern built from a PatVl, the expression patterns patrely, patguar and patinv, a program
 * pattern and a formula pattern; patrgboxp answers true, the sort is always boolean, and
 * Prepenv.prep_patrgbox prints it.
 */
package kiv.mvmatch

import kiv.printer.{Prepobj, Prepenv}
import kiv.signature.globalsig
import kiv.expr.Type
import kiv.util.KivType

case class PatRgbox(override val patvl : PatVl, override val patrely : PatExpr,
                    override val patguar : PatExpr, override val patinv : PatExpr,
                    override val patprog : PatProg, override val patfma : PatExpr) extends KivType with PatExpr {
  override def patrgboxp = true
  override def typ: Type = globalsig.bool_sort

  override def prep(container: Any, pos: Int, pe : Prepenv): Prepobj = pe.prep_patrgbox(container, pos, this)
}
