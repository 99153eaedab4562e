package kiv.heuristic

import kiv.expr.Expr
import kiv.proof.Seq

/**
 * Small tests used by the heuristics.
 */
object testsfct {

  /** no term of the list contains a metavariable */
  def concrete_termlistp(li: List[Expr]): Boolean = li.forall(_.concrete_exprp)

  /** the two sequents have the same antecedent and succedent */
  def seq_equal(seq1: Seq, seq2: Seq): Boolean = seq1 == seq2
}
