package kiv.rule

import kiv.expr.Expr
import kiv.proof.Seq
import kiv.util.primitive.detunion

/**
 * Checks of the quantifier instance rules with one bound variable ("all left" on the first
 * antecedent formula, "exists right" on the first succedent formula): whether the rule applies,
 * and the candidate instances, i.e. the free variables and the terms of the sequent (those that
 * mention no bound variable) that have the type of the bound variable.
 */
object Predlogic {

  private def quant_check(phi: Expr, seq: Seq): (Testresult, List[Expr]) =
    if (phi.vl.length != 1) (Notestres, Nil)
    else {
      val ty = phi.vl.head.typ
      val cands = detunion(seq.free: List[Expr], seq.terms_of_seq(false, false)).filter(_.typ == ty)
      (Oktestres, cands)
    }

  /** "all left" on the first antecedent formula: the test result and the candidate instances */
  def gall_l_check(seq: Seq): (Testresult, List[Expr]) = {
    val ant = seq.ant.fmalist1
    if (ant.isEmpty || !ant.head.allp) (Notestres, Nil) else quant_check(ant.head, seq)
  }

  /** "exists right" on the first succedent formula: the test result and the candidate instances */
  def gex_r_check(seq: Seq): (Testresult, List[Expr]) = {
    val suc = seq.suc.fmalist1
    if (suc.isEmpty || !suc.head.exp) (Notestres, Nil) else quant_check(suc.head, seq)
  }
}
