/*
 * A named variable holding a stack of bindings. push adds an inner binding, pop removes it and set
 * overwrites the innermost one.
 */
package kiv.rewrite

import kiv.basic._

case class vr[+T](name:String)(implicit m: Manifest[T]) extends C[T] { 
  val klass = m.erasure;
  /**
   * Innermost binding first: push 1 then push 2 gives List(2,1), so eval yields 2.
   */
  var stack = Nil:List[Any];                  
  def push[S](x:S) { stack = x :: stack; }
  def set[S](x:S) { stack = x :: stack.tail; }
  def pop { stack = stack.tail; }
  def eval = if(! stack.isEmpty) stack.head.asInstanceOf[T] else throw new Typeerror(List("variable not bound in rewrite code",name)); 
}
