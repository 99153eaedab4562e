/*
 * Gathers variable lists from a program expression: plain expressions give none, programs delegate
 * to their own methods, and applications merge the results from the function and every argument.
 */
package kiv.prog

import kiv.expr.{PExpr, PAp, Xov, Expr}
import kiv.util.primitive._

trait AsgvPExpr { self: PExpr =>
  def asgvars : List[Xov] = this match {
    case _:Expr  => Nil
    case p:Prog => p.asgvars_prog
    case PAp(f,l) => detunionmap_eq(((t:PExpr) => t.asgvars),f::l)
  }

  def asgv : List[Xov] = this match {
    case _:Expr  => Nil
    case p:Prog => p.asgv_prog
    case PAp(f,l) => detunionmap_eq(((t:PExpr) => t.asgv),f::l)
  }

}
