package kiv

import kiv.expr.Expr

package object parser {
  /** an extended operation renaming: the operation with its new symbols and their priorities */
  def mkpreextopren(op: Expr, renopsympriolist: List[(Symorstringorint, Int)], rencomment: String): Preextopren =
    Preextopren(op, renopsympriolist, rencomment)
}
