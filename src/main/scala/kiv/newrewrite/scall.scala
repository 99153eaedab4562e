package kiv.newrewrite;

//         scall: reduces boilerplate when calling static methods.
abstract case class scall[T](fun: String, args: C[Any]*) extends C[T]
{
  /**
   * All arguments are evaluated in order before _call.
   */
  def eval = _call(args.map(_.eval))
  def _call(xs: Seq[Any]): T
}
