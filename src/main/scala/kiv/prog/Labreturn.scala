/*
 * Leaf program with a label, an assertion and labreturnlabel; labreturnp flags it and
 * prep_labreturn prints it.
 */
package kiv.prog

import kiv.expr.Expr
import kiv.printer.{Prepobj, Prepenv}

case class Labreturn(override val label : String, override val assertion : Expr, labreturnlabel : String) extends Prog {
  override def labreturnp = true
  override def prep(container : Any, pos : Int, pe : Prepenv) : Prepobj = pe.prep_labreturn(container, pos, this)
}
