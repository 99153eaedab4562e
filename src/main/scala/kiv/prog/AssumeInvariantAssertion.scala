/*
 * Assume-invariant assertion carrying an invariant, exception specifications and an optional
 * optwfbound expression; it overrides only the assume-invariant test and is printed through
 * Prepenv.
 */
package kiv.prog

import kiv.expr._
import kiv.printer.{Prepenv, Prepobj}

/******************
Assertions
******************/
case class AssumeInvariantAssertion(override val scope : AssertionScope, override val invariant: Expr,
                         exceptions : List[ExceptionSpecification], optwfbound : Option[Expr]) extends Assertion
{
  override def assumeinvassertp = true
  override def prep(container : Any, pos : Int, pe : Prepenv) : Prepobj = pe.prep_assumeinvariantassert(container, pos, this)
}
