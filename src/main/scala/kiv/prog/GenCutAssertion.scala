/*
 * Gencut assertion holding a cut formula; it answers true to the gencut and any-cut tests and is
 * printed through the matching Prepenv routine.
 */
package kiv.prog

import kiv.expr.Expr
import kiv.printer.{Prepenv,Prepobj}

/******************
Assertions
******************/
case class GenCutAssertion(override val scope : AssertionScope, override val cutfma : Expr) extends Assertion
{
  override def gencutassertp = true
  override def anycutassertp = true
  override def prep(container : Any, pos : Int, pe : Prepenv) : Prepobj = pe.prep_gencutassert(container, pos, this)
}
