/*
 * Evaluates test, then only the chosen branch; the other is never evaluated.
 */
package kiv.newrewrite;

case class ccond[T](test: C[Boolean], th: C[T], el: C[T]) extends C[T] {
  override def eval = if (test.eval) th.eval else el.eval
}
