/*
 * Collects a handler's variables by delegating to its program in both cases.
 */
package kiv.expr

import kiv.prog.{DefaultHandler, ExceptionHandler, OpHandler}

trait AllvarsExceptionHandler { this:ExceptionHandler =>
  def allvrs(vars:List[Xov]) =
    this match
    { case OpHandler(op, p) => p.allvrs(vars)
      case DefaultHandler(p) => p.allvrs(vars)
    }
}
