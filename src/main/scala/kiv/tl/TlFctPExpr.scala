package kiv.tl

import kiv.expr.{Expr, PExpr}
import kiv.prog._
import kiv.util.basicfuns._
import kiv.util.primitive._

trait TlFctPExpr { this: PExpr =>

  def calledprocs_without_step : List[Proc]

  def nonblockingp(pdecls: List[Procdecl], okprocs: List[Proc]): Boolean

  def leading_seq_stm : Prog
  def leading_stm : Prog

  def repl_leading_stm_step(bagnew : Option[PExpr]) : (Expr, PExpr)
  def repl_leading_stm_nostep(bagnew : Option[PExpr]) : PExpr

  def repl_leading_blawait : (Prog, Boolean)

  /* only the pairs with a variable on the left are substituted */
  def mapping_apply_dl[A](theta: List[(Expr, Expr)]) : PExpr = {
    // Pairs whose left side is not a variable are dropped, so domain and codomain come from the
    // same filtered list and stay aligned.
    val unprimed_theta = theta.filter({ case (a,b) => a.xovp})
    val domuptheta = el2xl(fsts(unprimed_theta))
    val coduptheta = snds(unprimed_theta)
    substflex_dlpexpr(domuptheta, coduptheta)
  }

}
