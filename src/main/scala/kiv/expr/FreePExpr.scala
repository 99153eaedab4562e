/*
 * Requires every PExpr to supply its cotr and trans variable lists.
 */
package kiv.expr

trait FreePExpr { this : PExpr =>
  def cotr_prog : (List[Xov],List[Xov])
  def trans_prog : List[Xov]
}
