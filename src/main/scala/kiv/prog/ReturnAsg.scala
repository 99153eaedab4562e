/*
 * Represents a return assignment from a body into an optional variable, printed through
 * prep_returnasg. Its type is the variable's type, or unit when there is no variable.
 */
package kiv.prog

import kiv.expr._
import kiv.printer.{Prepenv, Prepobj}
import kiv.signature.globalsig

case class ReturnAsg(override val optXov: Option[Xov], override val body: PExpr) extends Prog {
  /** prep method for this prog */
  override def prep(container:Any, pos:Int, pe:Prepenv):Prepobj = pe.prep_returnasg(container,pos,this)

  override def typ: Type = if (optXov.isEmpty) globalsig.unit_type else optXov.get.typ
  override def returnasgp: Boolean = true
}
