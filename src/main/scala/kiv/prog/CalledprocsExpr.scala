/*
 * Expressions contribute nothing here: no calls, no called procedures and no procedure symbols.
 */
package kiv.prog

import kiv.expr._

trait CalledprocsExpr extends CalledprocsPExpr {
  self: Expr =>
  def calls = List()
  def calledprocs = (List(), List())
  def precalled_procsyms = List()
  def calledprcs {}
  def clls {}
}
