/*
 * Evaluates test, then only the branch it selects.
 */
package kiv.rewrite

case class ccond[T](test : C[Boolean], th : C[T], el : C[T]) extends C[T] {
  def eval = if(test.eval) th.eval else el.eval;
}
