/*
 * Builds a Bcall from slots 0 to 2 of a loaded array.
 */
package kiv.prog

import kiv.expr._

object Bcall0 {
  def convertLoad(): (Int, Array[Any] => Any) = (4, {e0 => Bcall(proc = e0(0).asInstanceOf[Proc],apl = e0(1).asInstanceOf[Apl],cxp = e0(2).asInstanceOf[Expr])})
}
