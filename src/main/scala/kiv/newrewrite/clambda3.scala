/*
 * Acts as its own three-argument function value: apply pushes each argument onto its parameter
 * variable, evaluates body, then pops in reverse order.
 */
package kiv.newrewrite;

case class clambda3[T](param1: vr[AnyRef], param2: vr[AnyRef], param3: vr[AnyRef], body: C[T]) extends C[(AnyRef, AnyRef, AnyRef)=>T] with Function3[AnyRef, AnyRef, AnyRef, T] {
  override def eval = this
  override def apply(e1: AnyRef, e2: AnyRef, e3: AnyRef) = {
    param1.push(e1)
    param2.push(e2)
    param3.push(e3)
    val r = body.eval
    param3.pop
    param2.pop
    param1.pop
    r
  }
}
