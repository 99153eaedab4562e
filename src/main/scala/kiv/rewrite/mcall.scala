/*
 * Evaluates obj and hands its value to _call; fun is only a label.
 */
package kiv.rewrite

abstract case class mcall[S,T](fun:String, obj : C[S]) extends C[T] {
  def eval = _call(obj.eval); 
  def _call(x:S) : T;
}
