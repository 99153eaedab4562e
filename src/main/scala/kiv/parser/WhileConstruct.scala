/*
 * PreProg with a condition bxp and a program prog, which both constructors receive in that order.
 */
package kiv.parser

import kiv.expr.Expr
import kiv.prog.Prog
import kiv.mvmatch.{PatExpr, PatProg}
    
trait WhileConstruct extends PreProg {
  val bxp: PreExpr;
  val prog: PreProg;

  def prog_constr: (Expr, Prog) => Prog
  def patprog_constr: (PatExpr,PatProg) =>PatProg
}
