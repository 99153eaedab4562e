/*
 * Pattern pairing a program pattern with a formula pattern, flagged by patsdiap, always typed as
 * the boolean sort and printed through Prepenv.prep_patsdia.
 */
package kiv.mvmatch

import kiv.printer.{Prepenv, Prepobj}
import kiv.signature.globalsig
import kiv.expr.Type
import kiv.util.KivType

case class PatSdia(override val patprog : PatProg, override val patfma : PatExpr) extends KivType with PatExpr {

  override def patsdiap = true
  override def typ: Type = globalsig.bool_sort

  override def prep(container: Any, pos: Int, pe : Prepenv): Prepobj = pe.prep_patsdia(container, pos, this)
}
