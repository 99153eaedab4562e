/*
 * Pattern node holding expression pattern patbxp and two subprograms; patifp answers true.
 */
package kiv.mvmatch

import kiv.printer.{Prepenv, Prepobj}

case class PatIf(override val patbxp: PatExpr,
                 override val patprog1: PatProg,
                 override val patprog2: PatProg) extends PatProg {
  override def patifp = true

  /**
   * Passes container, pos and this node unchanged to prep_patif.
   */
  override def prep(container: Any, pos: Int, pe: Prepenv): Prepobj =
    pe.prep_patif(container, pos, this)

}
