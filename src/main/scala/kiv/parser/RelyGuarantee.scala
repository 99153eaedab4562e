/*
 * PreExpr with a PreVl vl, expressions rely, guar and inv, a program and fma; both constructors
 * receive all six in declaration order.
 */
package kiv.parser

import kiv.mvmatch.{PatProg, PatVl}
import kiv.prog.Prog
import kiv.expr.{Expr, Xov}
import kiv.mvmatch.PatExpr
    
trait RelyGuarantee extends PreExpr {
  val vl: PreVl;
  val rely : PreExpr;
  val guar : PreExpr;
  val inv : PreExpr;
  val prog: PreProg;
  val fma: PreExpr;

  def expr_constr: (List[Xov], Expr, Expr, Expr, Prog, Expr) => Expr
  def patexpr_constr: (PatVl, PatExpr, PatExpr, PatExpr, PatProg, PatExpr) => PatExpr
}
