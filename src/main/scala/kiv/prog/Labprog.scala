/*
 * Program wrapped with a label and an assertion expression; labprogp flags it and prep_labprog
 * prints it.
 */
package kiv.prog

import kiv.expr.Expr
import kiv.printer.{Prepobj, Prepenv}

case class Labprog(override val label : String, override val assertion : Expr, override val prog : Prog) extends Prog {
  override def labprogp = true
  override def prep(container : Any, pos : Int, pe : Prepenv) : Prepobj = pe.prep_labprog(container, pos, this)
}
