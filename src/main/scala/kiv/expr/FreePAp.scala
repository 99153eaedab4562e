package kiv.expr

trait FreePAp { this : PAp =>
  /**
   * An application is treated as the sequential composition of its argument expressions.
   */
  def cotr_prog = free.cotr_sequential(papexprs)
  def trans_prog = free.trans_sequential(papexprs)
}
