/*
 * PreExpr that pairs a PreProg prog with a PreExpr fma; both constructors take the program first.
 */
package kiv.parser

import kiv.expr.Expr
import kiv.mvmatch.{PatExpr, PatProg}
import kiv.prog.Prog
    
trait ProgWithPostCondition extends PreExpr {
  val prog: PreProg;
  val fma: PreExpr;

  def expr_constr: (Prog, Expr) => Expr
  def patexpr_constr: (PatProg, PatExpr) =>PatExpr
}
