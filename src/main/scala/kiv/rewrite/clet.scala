/*
 * Evaluates rhs and binds it on v's stack while body runs, then unbinds it.
 */
package kiv.rewrite

case class clet[T,S](v: vr[T], rhs: C[T], body: C[S]) extends C[S] {
  def eval = { v push rhs.eval; val r=body.eval; v.pop; r; }
}
