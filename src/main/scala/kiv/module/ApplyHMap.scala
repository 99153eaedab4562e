/*
 * Defines the mutable table that maps signature entries to their mapped symbols, and merges
 * per-symbol mapping results into one optional program and one flat expression list.
 */
package kiv.module

import kiv.expr._
import kiv.prog._
import kiv.signature._
import kiv.spec._
import kiv.util._

object ApplyHMap{
  type HMapping = scala.collection.mutable.Map[Sigentry, MappedSym]

  /**
   * Folds the programs left to right with mkcompound, starting from None, and joins the expression
   * lists in order; for example, [(None,[a]),(Some p,[b,c])] gives the expressions [a,b,c].
   */
  def collect_results(progexprslist: List[(Option[Prog], List[Expr])]) = 
    (progexprslist.foldLeft(None:Option[Prog])((prg, pa) => applymapping.mkcompound(prg, pa._1)), 
     primitive.FlatMapCopy((pa: (Option[Prog], List[Expr])) => pa._2, progexprslist))
}
