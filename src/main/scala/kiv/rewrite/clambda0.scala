/*
 * Evaluating yields the node itself as a function, and each call evaluates body afresh.
 */
package kiv.rewrite

case class clambda0[T](body: C[T]) extends C[()=>T] with (()=>T) { 
  def eval = this;
  override def apply = body.eval;
}
