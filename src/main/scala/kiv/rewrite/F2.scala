/*
 * Wraps a two-argument function node so @@ builds a capply2 node.
 */
package kiv.rewrite

import kiv.expr.Expr

case class F2(fun:C[(Any,Any)=>Expr]) { 
  def @@(arg1: C[Any], arg2: C[Any]) = capply2[Any,Any](fun,arg1,arg2); 
}
