package kiv.spec

import kiv.prog.{AnyProc, AtomicMoverType}
import kiv.util.KivType
import kiv.printer.{Prepenv, Prepobj}

/**
 * A reduction is an atomicity specification for a single program.
 * 
 * @param movertype The type of the mover.
 * @param proc the program.
 */
case class Reduction(movertype: AtomicMoverType, proc: AnyProc) extends KivType {
  /**
   * Printing is delegated to Prepenv.prep_reduction, passing the container, position and this
   * reduction.
   */
  override def prep(container : Any, pos: Int, pe: Prepenv): Prepobj = pe.prep_reduction(container, pos, this)
}
