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

  /* the immediate parts of a program as expressions (subprograms as program expressions), in the
     order set_subexprs_prog takes them back */
  def get_subexprs_tlprog: List[Expr] = this match {
    case p: Prog => p.pexpr_parts.map((pe: PExpr) => pe match {
      case pr: Prog => tlfct.mk_t_f_progexpr(pr)
      case _ => pe.toExpr })
    case _ => print_error_anyfail(kiv.printer.prettyprint.lformat("get-subexprs-tlprog: no program:~2%~A", this))
  }

  /* the program with its immediate parts replaced by subxprs (in the order of get_subexprs_tlprog) */
  def set_subexprs_prog(subxprs: List[Expr]): Prog = this match {
    case p: Prog =>
      val it = subxprs.iterator
      p.map_pexprs((pe: PExpr) => { val x = it.next(); if (pe.progp) tlfct.mk_t_f_exprprog(x) else x })
    case _ => print_error_anyfail(kiv.printer.prettyprint.lformat("set-subexprs-prog: no program:~2%~A", this))
  }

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
