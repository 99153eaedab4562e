/*
 * Evaluates rhs, then replaces v's innermost binding with it, yielding unit.
 */
package kiv.newrewrite;

case class casg[T](v: vr[T], rhs: C[T]) extends C[Unit] {
  override def eval = { val x = rhs.eval; v.set(x); () }
}
