/*
 * Boolean expression node holding an optional operator; it answers true to lastexcp, has bool_type
 * and passes printing preparation to Prepenv.prep_lastexc.
 */
package kiv.expr

import kiv.printer.Prepenv;
import kiv.printer.Prepobj;
import kiv.signature.globalsig.bool_type

case class LastExc(override val optop : Option[Op]) extends Expr {
  override def lastexcp                            = true
  override def typ                                 = bool_type
  override def prep(container: Any, pos: Int, pe : Prepenv) : Prepobj = pe.prep_lastexc(container, pos, this)
}
