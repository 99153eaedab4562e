package kiv.newrewrite;

// save old variable value; assign rhs; eval; reassign old value
case class clet[T,S](v: vr[T], rhs: C[T], body: C[S]) extends C[S] {
  /**
   * rhs sees the outer binding. For example, with v=1, clet(v, 2, b) sees 2 and v is 1 afterwards.
   */
  override def eval = { v.push(rhs.eval); val r = body.eval; v.pop; r }
}
