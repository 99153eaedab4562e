/*
 * Pdl holding only a Sym, also a PatPdl; pdlmvp answers true.
 */
package kiv.prog

import kiv.basic.Sym
import kiv.expr.Expr
import kiv.mvmatch.PatPdl

case class Pdlmv(override val pdlmvsym : Sym) extends Pdl with PatPdl {
  override def pdlmvp = true
  /**
   * Gives None, as Pdl3 does.
   */
  override def globvars_pdl(): Option[List[Expr]] = None
  override def functional_pdlp(): Boolean = false
}
