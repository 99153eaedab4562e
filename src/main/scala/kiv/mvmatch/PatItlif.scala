/*
 * Pattern node with the same three fields as PatIf; patitlifp answers true.
 */
package kiv.mvmatch

import kiv.printer.{Prepenv, Prepobj}

case class PatItlif(override val patbxp: PatExpr,
                    override val patprog1: PatProg,
                    override val patprog2: PatProg) extends PatProg {
  override def patitlifp = true

  /**
   * Passes container, pos and this node unchanged to prep_patitlif.
   */
  override def prep(container: Any, pos: Int, pe: Prepenv): Prepobj =
    pe.prep_patitlif(container, pos, this)

}
