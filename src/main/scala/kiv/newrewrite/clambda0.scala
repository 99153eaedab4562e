package kiv.newrewrite;

// explicit lambda? (not sure if needed, but here it is...)
case class clambda0[T](body: C[T]) extends C[()=>T] with Function0[T] {
  /**
   * Evaluating yields the function itself. The body runs only on apply.
   */
  override def eval = this
  override def apply = body.eval
}
