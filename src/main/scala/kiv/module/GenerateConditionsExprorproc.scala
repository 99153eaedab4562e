/*
 * Turns one restriction into a triple of export sort, variable and formula. The variable is the
 * first in vars whose sort matches the restriction's argument sort. It is applied to the predicate
 * directly, or passed to the procedure in a call under a diamond with postcondition true.
 */
package kiv.module

import kiv.expr._

import kiv.signature._
import kiv.util._
import kiv.expr.exprconstrs.mkap
import kiv.prog.progconstrs.{mkcall, mkapl}

trait GenerateConditionsExprorproc {
  this: Exprorproc =>

  def mk_rest_fma(vars : List[Xov], rest_expso : Type) : (Type, Xov, Expr) = {
    val so = if(isprocp) proc.mode.mvalueparams.head else expr.sortlist.head
    val fvar = primitive.find((x : Xov) => x.sort == so, vars)
    (rest_expso, fvar, if(isprocp) exprconstrs.mkdia(mkcall(proc, mkapl(List(fvar), List(), List())),
						     globalsig.bool_true)
		       else mkap(expr, List(fvar)))
  }
  
}
