/*
 * A node whose eval always returns the stored value t.
 */
package kiv.rewrite

case class cconst[T](t:T) extends C[T] { def eval = t; }
