/*
 * Implements temporal-logic helpers for a PAp by delegating to its parts. Most methods pick the
 * first element of papexprs that is not an expression (a program argument) and forward the call to
 * it. The two replacement methods try fct first and use that argument only as the alternative.
 * repl_leading_blawait uses fct directly unless fct is an expression.
 */
package kiv.tl

import kiv.expr.Expr
import kiv.prog.{Proc, Procdecl, Prog}
import kiv.util.basicfuns._
import kiv.expr._
import kiv.printer.prettyprint._
import kiv.basic.Typeerror

trait TlFctPAp { this: PAp =>

  /**
   * Returns the empty list when every argument is an expression.
   */
  def calledprocs_without_step: List[Proc] = {
    for(pe <- papexprs)
      if(! pe.exprp) return pe.calledprocs_without_step
    List()
  }

  /**
   * True for an empty argument list; otherwise every argument must be nonblocking under the same
   * declarations and allowed procedures.
   */
  def nonblockingp(pdecls: List[Procdecl], okprocs: List[Proc]): Boolean =
    papexprs.forall(_.nonblockingp(pdecls, okprocs))

  def leading_seq_stm: Prog = {
     for(pe <- papexprs)
      if(! pe.exprp) return pe.leading_seq_stm
    throw Typeerror("Internal error: PAp with expressions only in leading_seq_stm")
  }

  def leading_stm: Prog = {
    for(pe <- papexprs)
      if(! pe.exprp) return pe.leading_stm
    throw Typeerror("Internal error: PAp with expressions only in leading_stm")
  }

  def repl_leading_stm_step(bagnew : Option[PExpr]) : (Expr,PExpr) = 
    orl(fct.repl_leading_stm_step(bagnew), {
      for(pe <- papexprs)
        if(! pe.exprp) return pe.repl_leading_stm_step(bagnew)
      // Reached only when no argument is a program either.
      fail })

  def repl_leading_stm_nostep(bagnew : Option[PExpr]) : PExpr =
    orl(fct.repl_leading_stm_nostep(bagnew), {
      for(pe <- papexprs)
        if(! pe.exprp) return pe.repl_leading_stm_nostep(bagnew)
      fail })

  def repl_leading_blawait : (Prog, Boolean) = {
    if(fct.exprp) {
      for(pe <- papexprs)
        if(! pe.exprp) return pe.repl_leading_blawait
      throw Typeerror(List(lformat("Unexpected progexpr in repl-leading-blawait: ~A", this)))
    }
    else
      fct.repl_leading_blawait
  }

}
