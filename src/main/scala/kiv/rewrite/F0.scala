/*
 * Wraps a zero-argument function node so @@() builds a capply0 node.
 */
package kiv.rewrite

import kiv.expr.Expr

case class F0(fun:C[()=>Expr]) { def @@() = capply0(fun); }
