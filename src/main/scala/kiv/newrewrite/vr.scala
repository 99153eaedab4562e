/*
 * Rewrite-code variable backed by a stack of bindings: push and pop nest scopes, set replaces the
 * innermost, and eval reads it or throws Typeerror when unbound.
 */
package kiv.newrewrite
import kiv.basic.Typeerror

case class vr[+T](name: String)(implicit m : Manifest[T]) extends C[T] {
  val klass = m.erasure
  private[this] var stack : List[Any] = Nil
  def push[S](x: S) { stack = x :: stack }
  def set[S](x: S) { stack = x :: stack.tail }
  def pop = {stack = stack.tail }
  override def eval =
    if (stack.isEmpty) throw new Typeerror(List("variable not bound in rewrite code", name))
    else stack.head.asInstanceOf[T]
}
