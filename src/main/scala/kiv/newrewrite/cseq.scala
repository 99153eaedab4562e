/*
 * Runs li's statements in order, discards their results, then yields e; :+: prepends.
 */
package kiv.newrewrite;

case class cseq[T](li: List[C[Unit]], e: C[T]) extends C[T] {
  override def eval = { li.map(_.eval); e.eval }
  override def :+:(stm: C[Unit]): C[T] = cseq(stm::li, e)
}
