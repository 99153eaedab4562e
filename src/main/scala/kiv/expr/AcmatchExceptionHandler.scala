/*
 * Matches a pattern exception handler against a concrete one and extends the variable and type
 * maps. It yields None if the handlers differ in kind or if their operations differ.
 */
package kiv.expr

import kiv.prog.{DefaultHandler, ExceptionHandler, OpHandler}

trait AcmatchExceptionHandler { this:ExceptionHandler =>
  def acmtch_exceptionhandler(cobj:ExceptionHandler, matcher : Map[Xov, Expr], tymatcher : Map[TyOv,Type])
  : Option[(Map[Xov, Expr],Map[TyOv,Type])] =
    this match
    { case OpHandler(op0, p0) =>
      if(cobj.ophandlerp){
         val op = cobj.op
         if(op == op0) p0.acmtch_pexpr(cobj.prog, matcher, tymatcher) else None
      }
      else None
    case DefaultHandler(p0) =>
      if(cobj.ophandlerp) None else p0.acmtch_pexpr(cobj.prog, matcher, tymatcher)
    }
}
