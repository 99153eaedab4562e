package kiv.rewrite

case class clambda1[S,T](param1 : vr[S], body : C[T]) extends C[S=>T] with (S=>T) {
  def eval() : clambda1[S,T] = this  /*we have static scoping, hence result is closure*/
  //application (apply method) of lambda terms
  def apply(e1 : S) : T = {
    param1.push(e1)

    // The body must run between push and pop, while param1 holds e1.
    val r = body.eval
    
    param1.pop//remove args

    r
  }
}
