package kiv.dataasm  //Package for data-structures for computations of Abstract State Machines

import kiv.expr._
import kiv.printer.{Prepenv, Prepobj}
import kiv.prog._
import kiv.util._

case class ReadReduction(movertype : AtomicMoverType, expr : Expr) extends KivType with Reduction {
  /**
   * Printing is delegated to the Prepenv.
   */
  override def prep(container : Any, pos : Int, pe : Prepenv) : Prepobj = pe.prep_read_reduction(container, pos, this)
}
