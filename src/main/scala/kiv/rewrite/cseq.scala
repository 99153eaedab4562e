/*
 * Evaluates the statements left to right for their effects, then returns e's value. Prepending a
 * statement extends li instead of nesting cseq nodes.
 */
package kiv.rewrite

case class cseq[T](li : List[C[Unit]], e : C[T]) extends C[T] {
  def eval = { (li map (_.eval)); e.eval; }
  override def +:(stm : C[Unit]) = cseq(stm :: li, e);
}
