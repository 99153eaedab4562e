/*
 * Pdl built from two Procdecl lists around a Pdlmv; pdl3p answers true.
 */
package kiv.prog

import kiv.expr.Expr

case class Pdl3(override val procdecllist1 : List[Procdecl], override val pdlmv : Pdlmv, override val procdecllist2 : List[Procdecl]) extends Pdl {
  override def pdl3p = true
  /**
   * It offers no variable list and never counts as functional.
   */
  override def globvars_pdl(): Option[List[Expr]] = None
  override def functional_pdlp(): Boolean = false
}
