/*
 * Evaluates lhs, then rhs, and combines them with _binop; op only names the operator.
 */
package kiv.rewrite

abstract case class cbinop[T,S](lhs : C[T], op : String, rhs : C[T]) extends C[S] {
  def eval = _binop(lhs.eval,rhs.eval);
  def _binop(l:T,r:T):S;
}
