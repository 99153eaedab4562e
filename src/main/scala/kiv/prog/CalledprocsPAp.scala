/*
 * Gathers calls and called procedures of an application by combining the results of every
 * subexpression in papexprs.
 */
package kiv.prog

import kiv.expr._

trait CalledprocsPAp extends CalledprocsPExpr {
  self: PAp =>
  def calls = papexprs.flatMap(_.calls)
  def calledprocs =
    // Folding left keeps both lists in papexprs order; duplicates are not removed.
    papexprs.foldLeft[(List[Proc],List[Symbol])] ((List(), List())) ((cps,pex) => {
      val cps_pex = pex.calledprocs
      (cps._1 ::: cps_pex._1, cps._2 ::: cps_pex._2)})
  /**
   * Only the symbol component of calledprocs is returned.
   */
  def precalled_procsyms = calledprocs._2
  def calledprcs {}
  def clls {}
}
