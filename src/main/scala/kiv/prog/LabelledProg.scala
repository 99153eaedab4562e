package kiv.prog

import kiv.expr.Expr
import kiv.printer.{Prepenv, Prepobj}

case class LabelledProg(override val label: String, override val assertion: Expr, override val optaction: Option[Expr], override val prog: Prog) extends Prog {
  //Special data structure to support repeat. The optional assertion is the loop invariant,
  //the optional action is decreases clauses. -> def of repeat.
  override def labelledprogp = true
  /**
   * Printing is handed to the environment with container and position so it can place this node.
   */
  override def prep(container:Any, pos:Int, pe:Prepenv) = pe.prep_labelledprog(container, pos, this)
}
