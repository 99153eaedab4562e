/*
 * Pattern node pairing a PatVdl with a subprogram; patvblockp answers true.
 */
package kiv.mvmatch

import kiv.printer.{Prepenv, Prepobj}

case class PatVblock(override val patvdl: PatVdl, override val patprog: PatProg) extends PatProg {
  override def patvblockp = true
  /**
   * Passes container, pos and this node unchanged to prep_patvblock.
   */
  override def prep(container: Any, pos: Int, pe: Prepenv): Prepobj = pe.prep_patvblock(container, pos, this)
}
