/*
 * Derives a PAp's cotr and trans variables sequentially from its papexprs.
 */
package kiv.expr

trait FreePAp { this : PAp =>
  def cotr_prog = kiv.expr.free.cotr_sequential(papexprs)
  def trans_prog = kiv.expr.free.trans_sequential(papexprs)
}
