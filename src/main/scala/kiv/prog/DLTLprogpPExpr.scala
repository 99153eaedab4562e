/*
 * Declares three Boolean properties of program expressions: DLp, TLp and seqprogp.
 */
package kiv.prog

import kiv.expr._

trait DLTLprogpPExpr {self:PExpr =>
  def DLp : Boolean
  def TLp : Boolean
  def seqprogp : Boolean
}
