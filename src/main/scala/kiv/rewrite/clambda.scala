package kiv.rewrite

/********************************************************************************************
 * data structure:
 * 
 * class 'mu Function =
 * lambda of 'mu var list * 'mu term
 * 
 ********************************************************************************************/

case class clambda[T](params : List[vr[Any]], body : C[T]) extends C[(List[Any])=>T] with ((List[Any])=>T) {
  def eval() : clambda[T] = this  /*we have static scoping, hence result is closure*/
  //application (apply method) of lambda terms
  def apply(es : List[Any]) : T = {
    (params, es).zipped map ( (x,e) => x.push(e) )

    // The body must be evaluated while the arguments are still pushed, so the parameters are
    // bound; keep the result before popping.
    val r = body.eval
    
    params map (_.pop)//remove args

    r
  }
}
