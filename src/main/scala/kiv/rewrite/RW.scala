/*
 * Wraps a Rwop so @@ builds a crwapply node over expression nodes.
 */
package kiv.rewrite

import kiv.expr.Expr

case class RW(sym:Rwop) { def @@(args: List[C[Expr]]): C[Expr] = crwapply(sym,args); }
