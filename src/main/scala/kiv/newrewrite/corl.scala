/*
 * Returns try1's value unless null; only then is try2 evaluated.
 */
package kiv.newrewrite;

case class corl[T](try1: C[T], try2: C[T]) extends C[T] {
  override def eval = { val x = try1.eval; if (x!=null) x else try2.eval}
}
