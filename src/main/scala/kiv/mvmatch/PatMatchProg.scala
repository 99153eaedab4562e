/*
 * Program pattern matching a pattern against a list of cases.
 */
package kiv.mvmatch

import kiv.printer.{Prepenv, Prepobj}
import kiv.expr.Type

case class PatMatchProg (override val patMatchVar: PatExpr,override val patMatchCases: List[PatMatchCase])
  extends PatProg {
  override def prep(container: Any, pos: Int, pe: Prepenv): Prepobj = pe.prep_patmatchprog(container,pos,this)
  override def patmatchprogp = true
  /**
   * Type is the first case's, so an empty case list throws.
   */
  override def typ : Type = patMatchCases.head.typ
}
