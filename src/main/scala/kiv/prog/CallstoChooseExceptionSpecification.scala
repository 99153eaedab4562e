/*
 * Runs calls_to_choose on the expression of an exception specification, keeping op, and rebuilds
 * the specification only when needed.
 */
package kiv.prog

import kiv.expr.{ExceptionSpecification, OpExceptionSpecification, DefaultExceptionSpecification}
import kiv.expr._

trait CallstoChooseExceptionSpecification {
  self:ExceptionSpecification =>
  def calls_to_choose(ps : List[(Proc,Xov)]) : ExceptionSpecification =
    this match {
      case oxs@OpExceptionSpecification(op,expr) =>
        val res = expr.calls_to_choose(ps)
        // Reference equality: if the same expression object comes back, this specification is
        // returned, so unchanged trees keep sharing structure.
        if(res eq expr) this else OpExceptionSpecification(op, res)
      case oxs@DefaultExceptionSpecification(expr) =>
        val res = expr.calls_to_choose(ps)
        if(res eq expr) this else DefaultExceptionSpecification(res)
    }

}
