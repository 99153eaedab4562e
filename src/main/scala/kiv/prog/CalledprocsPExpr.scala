/*
 * Interface for collecting calls, called procedures and symbols from program expressions.
 */
package kiv.prog

import kiv.expr._

trait CalledprocsPExpr {
  self: PExpr =>

  def calls : List[Call]
  def calledprocs : (List[Proc], List[Symbol])
  def precalled_procsyms : List[Symbol]
  def calledprcs
  def clls
}
