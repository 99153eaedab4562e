/*
 * Builds a Labeled2 from five loaded slots, in order label, specname, action, substitution list
 * and program, with no procedure.
 */
package kiv.prog

import kiv.expr._
import kiv.instantiation.Substlist

object Labeled0 {
  def convertLoad(): (Int, Array[Any] => Any) = (5, { e0 => new Labeled2(label = e0(0).asInstanceOf[String], specname=e0(1).asInstanceOf[String],
    optproc = None,
    optaction = e0(2).asInstanceOf[Option[Expr]], substlist = e0(3).asInstanceOf[Substlist],
    optProg = e0(4).asInstanceOf[Option[PExpr]])
  })
}
