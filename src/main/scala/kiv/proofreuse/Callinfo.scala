package kiv.proofreuse

import kiv.expr.Expr
import kiv.prog.Proc
import kiv.util.KivType

/**
 * How often the procedure callname was unfolded in a formula (callno), whether the last unfolding
 * was of a recursive call (reccallp), the value arguments of the last call (callinput), and
 * whether the last rule on the formula was this call (lastcallp).
 */
case class Callinfo(callname: Proc, callno: Int, reccallp: Boolean, callinput: List[Expr], lastcallp: Boolean) extends KivType {
  def setCallno(x: Int): Callinfo = copy(callno = x)
  def setCallinput(x: List[Expr]): Callinfo = copy(callinput = x)
  def setLastcallp(x: Boolean): Callinfo = copy(lastcallp = x)
}
