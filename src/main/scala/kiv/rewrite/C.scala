/*
 * Base trait of a small embedded language for rewrite code. Each C[T] node computes a T through
 * eval. The operators build larger nodes out of existing ones without evaluating anything:
 * assignments, let-bindings, sequences, comparisons, fallbacks and lambdas.
 */
package kiv.rewrite

trait C[+T] {
  // definition case
  def =:[S >: T](x : vr[S]): C[Unit] = casg(x,this)
  def <-:[S >: T](x : vr[S]) = cbind(x,this)
  // evaluation
  def eval : T
  // sequencing
  def +:(stm : C[Unit]): C[T] = cseq(List(stm),this)
  def +:[S](bind : cbind[S]): C[T] = clet(bind.v,bind.rhs,this)
  /**
   * Folds from the right, so List(b1,b2) +: body yields clet b1 around clet b2 around body, and
   * earlier bindings stay visible to later ones.
   */
  def +:[S](binds : List[cbind[S]]): C[T] = ((binds :\ this) {_ +: _})
  def :+:(stm : C[Unit]): C[T] = stm +: this
  def :+:[S](bind : cbind[S]): C[T] = bind +: this
  def :+:[S](binds : List[cbind[S]]): C[T] = binds +: this
  // equality
  def ceq[S](rhs : C[S]) : C[Boolean] = new cbinop[Any,Boolean](this,"==",rhs){
    def _binop(l:Any,r:Any) = l==r;}
  def cneq[S](rhs : C[S]) : C[Boolean] = new cbinop[Any,Boolean](this,"!=",rhs){
    def _binop(l:Any,r:Any) = l!=r;}
  def ===[S](rhs : C[S]) : C[Boolean] = new cbinop[Any,Boolean](this,"equals",rhs){
    def _binop(x:Any,y:Any) = x.equals(y);}
  // "or else"
  def |[S >: T](try2 : C[S]) = if(this==cnull) try2 else if(try2==cnull) this else corl(this,try2)
  def &&&(rhs : C[Boolean]) : C[Boolean] = new cbinop[Boolean,Boolean](this.asInstanceOf[C[Boolean]],"&&",rhs){
    override def eval = lhs.eval && rhs.eval
    def _binop(l:Boolean,r:Boolean) = false;}
  // lambda abstraction
  def =>:[S >: T](params: List[vr[Any]])(implicit m: Manifest[S]) = clambda[S](params,this)
  def S_=>:[S >: T](params: List[vr[Any]])(implicit m: Manifest[S]) = slambda[S](params,this)

}
