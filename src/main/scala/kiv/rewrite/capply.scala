package kiv.rewrite

import kiv.expr.Expr

// calling atomic symbol: ListSymbol @@ (arg1,...,argn)

case class capply(fun:C[List[Any]=>Expr],args:List[C[Any]]) extends C[Expr] { 
  /**
   * Arguments are evaluated left to right before the function value is evaluated.
   */
  def eval = { val vals = args map (_.eval); fun.eval(vals); } 
}
