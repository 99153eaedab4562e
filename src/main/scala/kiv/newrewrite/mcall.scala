package kiv.newrewrite;

// method call: reduces boilerplate when calling methods.
abstract case class mcall[S,T](fun: String, obj: C[S]) extends C[T]
{
  /**
   * The object is evaluated on every eval and then handed to _call.
   */
  def eval = _call(obj.eval)
  def _call(v: S): T
}
