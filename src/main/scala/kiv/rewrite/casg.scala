/*
 * Evaluates rhs and stores the value. Six variables, matched by reference identity, go to
 * globalsimpopts setters with the value cast to each setter's type. Any other variable has its
 * innermost binding replaced, and an unbound one makes stack.tail throw.
 */
package kiv.rewrite

import kiv.simplifier._

case class casg[T](v: vr[T], rhs: C[T]) extends C[Unit] {
  def eval = { 
    val x=rhs.eval; if( v eq cgtop ) globalsimpopts.simp_topp_= (x.asInstanceOf[Boolean]) 
    else if( v eq cgantp ) globalsimpopts.simp_antp_= (x.asInstanceOf[Boolean]) 
    else if( v eq cginvp ) globalsimpopts.simp_invp_= (x.asInstanceOf[Boolean]) 
    else if( v eq cgdiscp ) globalsimpopts.simp_discp_= (x.asInstanceOf[Boolean]) 
    else if( v eq cusedrules) globalsimpopts.simp_used_rules_=(x.asInstanceOf[List[Csimprule]]) 
    else if( v eq cusedrulno ) globalsimpopts.simp_used_rulno_=(x.asInstanceOf[Int]) else v.set(x); }
}
