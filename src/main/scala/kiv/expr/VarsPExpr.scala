/*
 * Gathers the variables of a PExpr, with progvrs dispatching on PAp, Expr and Prog, and caches
 * both lists lazily.
 */
package kiv.expr

import kiv.prog.Prog
import kiv.util.destrfuns.nreverse
import kiv.util.primitive._

trait VarsPExpr {self:PExpr =>
  def vrs(vars : List[Xov]) : List[Xov]

  def progvrs (vars : List[Xov]) : List[Xov] =
    (this: @unchecked) match {
      case pap : PAp => adjoinmap((x: PExpr, acc: List[Xov]) => x.progvrs(acc), pap.ptermlist, pap.pfct.progvrs(vars))
      case e : Expr => e.vrs(vars)
      case p : Prog => p.progvrs_nprog(vars)
    }

    // The accumulated list is reversed once, on first use, and then cached.
    lazy val vars : List[Xov]= nreverse(vrs(Nil))
  lazy val progvars : List[Xov]= nreverse(progvrs(Nil))

}
