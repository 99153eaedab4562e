/*
 * PreProg node with a condition bxp and two programs, which both constructors receive in that
 * order.
 */
package kiv.parser

import kiv.expr.Expr
import kiv.prog.Prog
import kiv.mvmatch.{PatExpr, PatProg}
    
trait IfConstruct extends PreProg {
  val bxp: PreExpr;
  val prog1: PreProg;
  val prog2: PreProg;

  def prog_constr : (Expr, Prog, Prog) => Prog
  def patprog_constr : (PatExpr,PatProg,PatProg) => PatProg
}
