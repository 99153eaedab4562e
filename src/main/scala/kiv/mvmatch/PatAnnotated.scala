/*
 * Program pattern carrying an optional label, action, assertion list and optional wrapped program
 * pattern.
 */
package kiv.mvmatch

import kiv.expr.{Expr, Type}
import kiv.prog.Assertion
import kiv.signature.globalsig

case class PatAnnotated(optlabel: Option[String],
                        optaction: Option[Expr],
                        assertionlist: List[Assertion],
                        optPatprog: Option[PatPExpr])
  extends PatProg {
  override def patannotatedp = true
  /**
   * Without a wrapped program the type is the global unit type.
   */
  override def typ : Type = if (optPatprog.isEmpty) globalsig.unit_type else optPatprog.get.typ
}
