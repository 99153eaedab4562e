/*
 * Pairs a variable with its value node, which C's +: turns into a clet.
 */
package kiv.rewrite

case class cbind[T](v : vr[T], rhs: C[T])
