/*
 * Declares calls_to_choose, which rewrites a program expression using procedure–Xov pairs.
 */
package kiv.prog

import kiv.expr.{PExpr, Xov}

trait CallstoChoosePExpr {
	self: PExpr =>
  def calls_to_choose(ps : List[(Proc,Xov)]): PExpr
}
