package kiv.newrewrite

case class clambda[T](params: List[vr[Any]], body : C[T]) extends C[Function1[List[Any], T]] with Function1[List[Any], T]{ //Worry about tuple arity one (e,) vs bracketing (e) or just syntax for grouping?
   def eval = this
   def apply(es : List[Any]) : T = {
    (params, es).zipped.map({case (x, e) => x.push(e)})
    val r = body.eval
    params.map(_.pop)
    r
  }
}
