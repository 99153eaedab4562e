/*
 * Pattern pairing a program pattern with a formula pattern, flagged by patboxp, always typed as
 * the boolean sort and printed through Prepenv.prep_patbox.
 */
package kiv.mvmatch

import kiv.printer.{Prepobj, Prepenv}
import kiv.signature.globalsig
import kiv.expr.Type
import kiv.util.KivType

case class PatBox(override val patprog : PatProg, override val patfma : PatExpr) extends KivType with PatExpr {
  override def patboxp = true
  override def typ: Type = globalsig.bool_sort

  override def prep(container: Any, pos: Int, pe : Prepenv): Prepobj = pe.prep_patbox(container, pos, this)

}
