/*
 * Pattern pairing a program pattern with a formula pattern, flagged by patdiap, always typed as
 * the boolean sort and printed through Prepenv.prep_patdia.
 */
package kiv.mvmatch

import kiv.expr.Type
import kiv.printer.{Prepobj, Prepenv}
import kiv.signature.globalsig
import kiv.util.KivType

case class PatDia(override val patprog : PatProg, override val patfma : PatExpr) extends KivType with PatExpr {

  override def patdiap = true
  override def typ: Type = globalsig.bool_sort

  override def prep(container: Any, pos: Int, pe : Prepenv): Prepobj = pe.prep_patdia(container, pos, this)

}
