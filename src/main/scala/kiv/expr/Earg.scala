/*
 * Pairs a pattern expression with a concrete one and a function-position flag.
 */
package kiv.expr

case class Earg(pobj: Expr, cobj: Expr, functposp: Boolean)
