/*
 * Returns the first case whose key equals pat, re-evaluating pat for each case, and returns null
 * if none matches.
 */
package kiv.rewrite

case class ccases[S,T](pat : C[S], cases : List[(C[S],C[T])]) extends C[T] {
  def eval: T = { for((e,c)<-cases) if(e.eval==pat.eval) { return c.eval; }; null.asInstanceOf[T] } 
}
