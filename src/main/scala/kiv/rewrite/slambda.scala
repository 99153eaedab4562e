/*
 * A lambda whose calls receive a structure sequent plus argument values. Each call binds the
 * sequent on cstrseq and each value on its matching parameter, then runs body, and the finally
 * block unbinds them all even when body throws.
 */
package kiv.rewrite

import kiv.simplifier._

  // lambdas with built-in structure sequent argument

case class slambda[T](params: List[vr[Any]], body: C[T]) extends C[(Okstructseq,List[Any])=>T] with ((Okstructseq,List[Any])=>T) { 
  def eval = this;
  override def apply(strseq:Okstructseq, es:List[Any]) = {
    cstrseq.push(strseq); (params, es).zipped map { case (x, e) => x.push(e) }; try { body.eval } finally { params map (_.pop); cstrseq.pop }
  }
}
