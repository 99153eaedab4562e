/*
 * Pushes a bound cx into a program expression: applications are traversed part by part, while
 * expressions and programs hand over to their own bound methods.
 */
package kiv.expr

import kiv.prog.Prog
import kiv.basic.Typeerror
import kiv.util.primitive._
import kiv.util.basicfuns._
import kiv.signature.globalsig

trait BoundPExpr {
  this: PExpr =>
      def bound_pexpr(cx: Expr): PExpr = this match {
    case PAp(pfct,ptermlist) => {val apxprs = pfct::ptermlist
      val srepllist1 = smapcar((term: PExpr) => term.bound_pexpr(cx),apxprs)
      if(apxprs eq srepllist1) this else PAp(srepllist1.head, srepllist1.tail) }
    case f:Expr => f.bound_expr(cx)
    case p:Prog => p.bound_prog(cx)
  }
      def bound_calls_of_prog(cx: Expr): PExpr =
    // Requires cx to be a nat-typed term that shares no variables with asgvars; otherwise a
    // Typeerror is thrown.
    if (cx.termp && (cx.typ eq globalsig.nat_type) && disjoint_eq(cx.vars,asgvars))
      orl(bound_pexpr(cx),throw Typeerror(List("failure while calling bound-calls-of-prog")))
    else throw Typeerror(List("bound-calls-of-prog called with illegal args"))

}
