/*
 * Finds and replaces the leading statement of a PAp by delegating to its first papexprs element
 * with exprp false; the replacement methods try fct first through basicfuns.orl.
 */
package kiv.expr

import kiv.prog.Prog
import kiv.util.basicfuns
import kiv.basic.Typeerror

trait FormulaFctPAp {
  this : PAp =>

  def leading_seq_stm : Prog = {
      // Return inside the closure exits the method, so only the first non-expression element is
      // asked.
      papexprs.foreach(pe => if (!pe.exprp) return pe.leading_seq_stm)
    throw Typeerror("Internal error: PAp with expressions only in leading_seq_stm")
  }
  def leading_stm : Prog = {
      papexprs.foreach(pe => if (!pe.exprp) return pe.leading_stm)
    throw Typeerror("Internal error: PAp with expressions only in leading_stm")
  }
  def repl_leading_stm_step(bagnew : Option[PExpr]) : (Expr, PExpr) =
    basicfuns.orl(fct.repl_leading_stm_step(bagnew),
      {papexprs.foreach(pe => if (!pe.exprp)
      return pe.repl_leading_stm_step(bagnew));
      basicfuns.fail})
  def repl_leading_stm_nostep(bagnew : Option[PExpr]) : PExpr =
    basicfuns.orl(fct.repl_leading_stm_nostep(bagnew),
      {papexprs.foreach(pe => if (!pe.exprp)
      return pe.repl_leading_stm_nostep(bagnew));
      basicfuns.fail})

}
