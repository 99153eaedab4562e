/*
 * Rewrites an exception specification by applying precall_to_call to its formula, while keeping
 * its kind and, for the operation variant, its operation.
 */
package kiv.prog

import kiv.expr._

trait PrecalltocallExceptionSpecification {
  this: ExceptionSpecification =>

  def precall_to_call(call_li: List[Prog], dataasmname: Option[String]): ExceptionSpecification
  = this match {
    case OpExceptionSpecification(op, fma) =>
      OpExceptionSpecification(op, fma.precall_to_call(call_li, dataasmname))
    case DefaultExceptionSpecification(fma) =>
      DefaultExceptionSpecification(fma.precall_to_call(call_li, dataasmname))
  }

}
