/*
 * Evaluates arg1, then arg2, then the function node, and applies it to both values.
 */
package kiv.rewrite

import kiv.expr.Expr

case class capply2[T,S](fun:C[(T,S)=>Expr],arg1: C[T], arg2: C[S]) extends C[Expr] { 
  def eval = { 
    val v1=arg1.eval; val v2=arg2.eval; fun.eval(v1,v2); 
  }
}
