/*
 * Evaluates each argument in order and passes the values to _call; fun is only a label.
 */
package kiv.rewrite

abstract case class scall[T](fun:String, args: C[Any]*) extends C[T] {
  def eval = _call(args map (_.eval)); 
  def _call(xs:Seq[Any]):T;
}
