/*
 * Pattern node wrapping one subprogram: patatomp answers true, and prep hands it to prep_patatom.
 */
package kiv.mvmatch

import kiv.printer.{Prepenv, Prepobj}

case class PatAtom(override val patprog: PatProg) extends PatProg {
  override def patatomp = true

  override def prep(container: Any, pos: Int, pe: Prepenv): Prepobj =
    pe.prep_patatom(container, pos, this)

}
