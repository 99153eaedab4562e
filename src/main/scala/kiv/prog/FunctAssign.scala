/*
 * Computes a pair (r, w) for an assignment from vars, where w holds the assigned variable.
 */
package kiv.prog

import kiv.expr.Xov
import kiv.util.primitive.det_tunion

trait FunctAssign {self:Assign =>
  def functionalp(vars:Option[List[Xov]]) =
    this match {
      case Asg(v,t) =>{
	    val (r,w) = t.functionalp(vars)
        (r, det_tunion(Some(List(vari)),w))
      }
      // For Casg, r comes from the free variables of t checked against vars.
      case Casg(v,t) =>
        (funct.tsubsetpdiff(t.toExpr.free , vars), Some(List(v)))
      // Rasg gives None as r.
      case Rasg(v) =>
        (None, Some(List(v)))
      }
}
