/*
 * An application has each property only if its function and every argument have it.
 */
package kiv.prog

import kiv.expr._

trait DLTLprogpPAp extends DLTLprogpPExpr{self:PAp =>
  def DLp = pfct.DLp && ptermlist.forall(_.DLp)
  def TLp = pfct.TLp && ptermlist.forall(_.TLp)
  def seqprogp = pfct.seqprogp && ptermlist.forall(_.seqprogp)
}
