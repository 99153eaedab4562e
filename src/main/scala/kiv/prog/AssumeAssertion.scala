/*
 * Assume assertion holding a cut formula; it answers true to the assume and any-cut tests and is
 * printed through the matching Prepenv routine.
 */
package kiv.prog

import kiv.expr._
import kiv.printer.{Prepenv, Prepobj}

/******************
Assertions
******************/
case class AssumeAssertion(override val scope : AssertionScope, override val cutfma : Expr) extends Assertion
{
  override def assumeassertp = true
  override def anycutassertp = true
  override def prep(container : Any, pos : Int, pe : Prepenv) : Prepobj = pe.prep_assumeassert(container, pos, this)
}
