/*
 * Evaluates the function node, then calls the result with no arguments.
 */
package kiv.rewrite

import kiv.expr.Expr

case class capply0(fun:C[()=>Expr]) extends C[Expr] { def eval = fun.eval(); }
