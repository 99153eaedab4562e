/*
 * Establish assertion holding a cut formula; it answers true to the establish and any-cut tests
 * and is printed via Prepenv.
 */
package kiv.prog

import kiv.expr.Expr
import kiv.printer.{Prepenv,Prepobj}

case class EstablishAssertion(override val scope : AssertionScope, override val cutfma : Expr) extends Assertion
{
  override def establishassertp = true
  override def anycutassertp = true
  override def prep(container : Any, pos : Int, pe : Prepenv) : Prepobj = pe.prep_establishassert(container, pos, this)
}
