package kiv.newrewrite;

//         cbinop: reduces boilerplate for binary operations.
abstract case class cbinop[T,S](lhs: C[T], op: String, rhs: C[T]) extends C[S]
{
  /**
   * Both operands are always evaluated, lhs first. Short-circuit operators must override eval.
   */
  def eval = _binop(lhs.eval, rhs.eval)
  def _binop(l: T, r: T): S
}
