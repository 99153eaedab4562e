/*
 * Pattern node holding a variable list, patbxp and two subprograms; patfullchoosep answers true.
 */
package kiv.mvmatch

import kiv.printer.{Prepenv, Prepobj}

case class PatFullchoose(override val patchoosevl : PatVl, override val patbxp: PatExpr, override val patprog: PatProg, override val patprog2: PatProg) extends PatProg {
  override def patfullchoosep = true
  /**
   * Passes container, pos and this node unchanged to prep_patfullchoose.
   */
  override def prep(container: Any, pos: Int, pe: Prepenv): Prepobj = pe.prep_patfullchoose(container, pos, this)
}
