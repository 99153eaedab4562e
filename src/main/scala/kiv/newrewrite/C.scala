package kiv.newrewrite

// operations on C[_] (aka cterm): conversions, combinators etc.
trait C[+T] {
  // notes: can't make these params be by-name because of how vars in rewrite-code are rebound with clet (eval-order matters)
  def eval: T
  /**
   * Right-associative because the name ends in a colon, so "v =: c" calls c.=:(v). The assignment
   * replaces v's innermost binding and does not push a new one.
   */
  def =:[S >: T](v: vr[S]): C[Unit] = casg(v, this)
  /**
   * Nothing is evaluated here. The binding only takes effect once :+: turns it into a clet around
   * an expression.
   */
  def <-:[S >: T](v: vr[S]): cbind[S] = cbind(v, this)
  // A C-like comma-operator: first evaluate all in |li|, then evaluate self and make this the result of the seq-block
  def :+:(stm: C[Unit]): C[T] = cseq(List(stm), this)  // TODO: Recognize nested cseq, create only one (?!)
  /**
   * v is bound only while this expression evaluates, and its previous binding is restored
   * afterwards.
   */
  def :+:[S](bind: cbind[S]): C[T] = clet(bind.v, bind.rhs, this)
  /**
   * foldRight makes the first binding the outermost, so later right-hand sides see earlier
   * variables. For example, List(a <- x, b <- y) :+: e builds clet(a, x, clet(b, y, e)).
   */
  def :+:[S](binds: List[cbind[S]]): C[T] = binds.foldRight(this:C[T])( (bind, c) => bind :+: c )
  // Generic equality: uses Scala == for comparison.
  def ceq[S >: T](rhs: C[S]): C[Boolean] = new cbinop[S,Boolean](this,"==",rhs) { def _binop(l: S, r: S) = l == r }
  def cneq[S >: T](rhs: C[S]): C[Boolean] = new cbinop[S,Boolean](this,"!=",rhs) { def _binop(l: S, r: S) = l != r }
  /**
   * Unlike ceq, this calls equals directly, so a null left value throws a NullPointerException.
   */
  def ===[S >: T](rhs: C[S]): C[Boolean] = new cbinop[S,Boolean](this,"equals",rhs) { def _binop(l: S, r: S) = l.equals(r) }
  // Null propagation and handling for Options: |ct| yields non-null result: try this first, and if it is null then try2
  def |[S >: T](try2: C[S]): C[S] = if( this == cnull() ) try2  // this is always null, so try2
                                          else if (try2 == cnull()) this  // try2 is always null, so just this
                                               else corl(this, try2)
  // boolean ops which can **NOT** (!!!) be conveniently overloaded
  def &&&(rhs: C[Boolean]): C[Boolean] = new cbinop[Boolean,Boolean](this.asInstanceOf[C[Boolean]],"&&",rhs) {
    // shortcutting when lhs false
    override def eval = if (!lhs.eval) false else (rhs.eval)
    // The eval override above never reaches this.
    def _binop(l: Boolean, r: Boolean) = false    // dummy implementation; never called
  }


  def =>:[S >: T](params: List[vr[Any]])(implicit m: Manifest[S]) = clambda[S](params, this)
  def S_=>:[S >: T](params: List[vr[Any]])(implicit m: Manifest[S]) = slambda[S](params, this)
}
