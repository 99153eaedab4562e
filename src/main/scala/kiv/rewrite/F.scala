package kiv.rewrite

import kiv.expr.Expr

  // overloaded @@

case class F(fun:C[List[Any]=>Expr]) { def @@(args: List[C[Any]]) = capply(fun,args); }
