/*
 * Folds functionalp over the function and its arguments, merging both components of the pair.
 */
package kiv.prog

import kiv.expr.{PAp, PExpr, Xov}
import kiv.util.primitive.det_tunion

trait FunctPAp {self:PAp =>
  def functionalp(vars:Option[List[Xov]]) = {
    var pair_functp = pfct.functionalp(vars)
    // Every argument sees vars extended by what the function writes; vs does not grow between
    // arguments.
    val vs = det_tunion(vars,pair_functp._2)	
	ptermlist.foreach(rarg => {
	  val (r,w) = rarg.functionalp(vs)
	  // First components are merged with det_bunion, second with det_tunion.
	  pair_functp =(funct.det_bunion(pair_functp._1,r), det_tunion(pair_functp._2, w))
	})
	pair_functp
  }
}
