/*
 * Builds a Labeled2 from four loaded slots (label, action, substitution list and program), with no
 * procedure and an empty specname.
 */
package kiv.prog

import kiv.expr._
import kiv.instantiation.Substlist

object Labeled {
  def convertLoad(): (Int, Array[Any] => Any) = (4, { e0 => new Labeled2(label = e0(0).asInstanceOf[String], specname="",
    optproc = None,
    optaction = e0(1).asInstanceOf[Option[Expr]], substlist = e0(2).asInstanceOf[Substlist],
    optProg = e0(3).asInstanceOf[Option[PExpr]])
  })
}
