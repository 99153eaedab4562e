package kiv.newrewrite;

// compare the value of pat with the value of each case e. On the first match return the value of c,
// otherwise return null.
case class ccases[S,T](pat: C[S], cases: List[Tuple2[C[S], C[T]]]) extends C[T] {
  override def eval: T = {
    // pat is re-evaluated for each case compared. Cases after the first match are never evaluated.
    for ((e,c) <- cases) if (e.eval == pat.eval) return c.eval
    null.asInstanceOf[T]
  }
}
