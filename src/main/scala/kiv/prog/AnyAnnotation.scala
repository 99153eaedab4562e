/*
 * Declares a trait whose members each return an optional label, action expression, or program,
 * with None when absent.
 */
package kiv.prog

import kiv.expr.Expr

trait AnyAnnotation {
  def optlabel: Option[String]
  def optaction: Option[Expr]
  def optProg : Option[Prog]
}
