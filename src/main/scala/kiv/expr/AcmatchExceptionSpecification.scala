/*
 * Matches a pattern exception specification against a concrete one by matching their formulas. For
 * an operation specification, both must name the same operation object, compared by reference with
 * eq.
 */
package kiv.expr

trait AcmatchExceptionSpecification { this:ExceptionSpecification =>
  def acmtch_excspec(cobj:ExceptionSpecification, matcher : Map[Xov, Expr], tymatcher : Map[TyOv,Type])
  : Option[(Map[Xov, Expr],Map[TyOv,Type])] =
    this match
    { case OpExceptionSpecification(op0, fm0) =>
      if(cobj.opexceptionp && (op0 eq cobj.asInstanceOf[OpExceptionSpecification].op))
       fm0.acmtch_expr(cobj.fma, matcher, tymatcher) else None
      case DefaultExceptionSpecification(fm0) =>
      if(!cobj.opexceptionp) fm0.acmtch_expr(cobj.fma, matcher, tymatcher) else None
    }
}
