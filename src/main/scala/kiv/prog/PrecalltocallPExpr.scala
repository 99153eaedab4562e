/*
 * Declares the abstract precall_to_call rewrite that every concrete PExpr must provide.
 */
package kiv.prog

import kiv.expr._

trait PrecalltocallPExpr {
  this: PExpr =>

  def precall_to_call(call_li: List[Prog], dataasmname: Option[String]): PExpr

}
