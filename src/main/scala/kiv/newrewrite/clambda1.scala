package kiv.newrewrite

case class clambda1[S,T](param1: vr[S], body : C[T]) extends C[Function1[S, T]] with Function1[S, T]{ //Worry about tuple arity one (e,) vs bracketing (e) or just syntax for grouping?
   /**
    * Returns itself; the body is evaluated only when applied.
    */
   def eval = this
   def apply(e1 : S) : T = {
    param1.push(e1)
    val r = body.eval
    param1.pop
    r
  }
}
