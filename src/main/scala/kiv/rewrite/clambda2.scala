/*
 * Evaluating yields the node itself as a function. Each call pushes both parameters, evaluates
 * body, then pops them in reverse order.
 */
package kiv.rewrite

case class clambda2[S1,S2,T](param1: vr[S1], param2: vr[S2], body: C[T]) extends C[(S1,S2)=>T] with ((S1,S2)=>T) { 
  def eval = this;
  override def apply(e1:S1,e2:S2) = { 
    param1.push(e1); param2.push(e2); val r=body.eval; param2.pop; param1.pop; r;
  }
}
