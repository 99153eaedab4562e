/*
 * Evaluates try1 and falls back to try2 only when try1 yields null.
 */
package kiv.rewrite

case class corl[T](try1 : C[T], try2 : C[T]) extends C[T] {
  def eval = { val x=try1.eval; if(x!=null) x else try2.eval; }
}
