/*
 * Builds a Labeled2 with no procedure: label and specname come from slots 0 and 1, and action,
 * substitution list and program from slots 3 to 5.
 */
package kiv.prog

import kiv.expr._
import kiv.instantiation.Substlist

object Labeled1 {
  def convertLoad(): (Int, Array[Any] => Any) = (6, { e0 => new Labeled2(label = e0(0).asInstanceOf[String], specname=e0(1).asInstanceOf[String],
    optproc = None,
    optaction = e0(3).asInstanceOf[Option[Expr]], substlist = e0(4).asInstanceOf[Substlist],
    optProg = e0(5).asInstanceOf[Option[PExpr]])
  })
}
