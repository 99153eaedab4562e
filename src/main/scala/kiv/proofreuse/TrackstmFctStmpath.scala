/*
 * Selects the sub-statement of a program reached by following this path.
 */
package kiv.proofreuse

import kiv.prog.Prog

trait TrackstmFctStmpath { self:Stmpath =>
  import trackstmfct._

  def stm_select(stm:Prog) : Prog = stm_select_h(stm,self.thestmpath)

}
