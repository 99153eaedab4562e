/*
 * Works like clambda2 with three parameters. Each call pushes e1 to e3, evaluates body and pops
 * innermost first, so nested or recursive calls see their own bindings.
 */
package kiv.rewrite

case class clambda3[T](param1: vr[Any], param2: vr[Any], param3: vr[Any], body: C[T]) extends C[(Any,Any,Any)=>T] with ((Any,Any,Any)=>T) { 
  def eval = this;
  override def apply(e1:Any,e2:Any,e3:Any) = {
    param1.push(e1); param2.push(e2); param3.push(e3); val r=body.eval; param3.pop; param2.pop; param1.pop; r;
  }
}
