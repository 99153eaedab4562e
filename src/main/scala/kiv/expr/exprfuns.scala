package kiv.expr

import kiv.signature.globalsig
import kiv.prog.Prog

/** Building formulas from the propositional connectives and equations, without simplification. */
object exprfuns {
  /** equation; on formulas the equivalence */
  def mkeq(t1: Expr, t2: Expr): Expr = ExprConstrs.mkap(globalsig.eq_op, List(t1, t2))
  def mkneg(phi: Expr): Expr = Ap(globalsig.bool_not, List(phi))
  def mkcon(phi: Expr, psi: Expr): Expr = Ap(globalsig.bool_and, List(phi, psi))
  def mkdis(phi: Expr, psi: Expr): Expr = Ap(globalsig.bool_or, List(phi, psi))
  def mkimp(phi: Expr, psi: Expr): Expr = Ap(globalsig.bool_imp, List(phi, psi))
  def mkequiv(phi: Expr, psi: Expr): Expr = Ap(globalsig.bool_equiv, List(phi, psi))
  /** if-then-else term or formula */
  def mkite(bxp: Expr, e1: Expr, e2: Expr): Expr = ExprConstrs.mkap(globalsig.ite_op, List(bxp, e1, e2))
  /** f modified at the arguments args to the value v */
  def mkrawmodfun(f: Expr, args: List[Expr], v: Expr): Expr = Ap(globalsig.modfun_op, f :: args ::: List(v))

  /** the conjunction of the formulas, right-nested; true for no formulas */
  def mkrawconjunction(fmas: List[Expr]): Expr =
    if (fmas.isEmpty) globalsig.bool_true else fmas.init.foldRight(fmas.last)(mkcon)
  def mkrawdisjunction(fmas: List[Expr]): Expr =
    if (fmas.isEmpty) globalsig.bool_false else fmas.init.foldRight(fmas.last)(mkdis)

  /** x1 = y1 ∧ ... ∧ xn = yn, right-nested, true for empty lists */
  def mk_raw_con_equation(xs: List[Expr], ys: List[Expr]): Expr =
    mkrawconjunction(xs.zip(ys).map { case (x, y) => mkeq(x, y) })
  /** as mk_raw_con_equation, but equations of identical sides are left out */
  def mk_con_equation(xs: List[Expr], ys: List[Expr]): Expr =
    mkrawconjunction(xs.zip(ys).filter { case (x, y) => x != y }.map { case (x, y) => mkeq(x, y) })
  def mk_t_f_con_equation(xs: List[Expr], ys: List[Expr]): Expr =
    formulafct.mk_t_f_conjunction(xs.zip(ys).filter { case (x, y) => x != y }.map { case (x, y) => mkeq(x, y) })
  /** x = v, where v may be a program expression */
  def mkprgeq(x: Expr, v: PExpr): PExpr = v match {
    case e: Expr => mkeq(x, e)
    case _ => ExprConstrs.mkpap(globalsig.eq_op, List(x, v))
  }

  /** the number of assignments (parallel assignments, each counted once) a program starts with; for
   *  a formula those its program formulas start with (the callers compare a formula before and after
   *  a substitution, which puts assignments in front of programs that assign the substituted variables) */
  def count_leading_asgs(prog: PExpr): Int = prog match {
    case e: Expr if e.progfmap => leading_asgs(e.prog)._1
    case Ap(_, args) => args.map(count_leading_asgs).sum
    case q: Quantifier => count_leading_asgs(q.fma)
    case _ => leading_asgs(prog)._1
  }

  /** number of leading parallel assignments, and whether the program consists of them only */
  private def leading_asgs(prog: PExpr): (Int, Boolean) =
    if (prog.parasgp) (1, true)
    else if (prog.compp) {
      val (n1, all1) = leading_asgs(prog.prog1)
      if (all1) { val (n2, all2) = leading_asgs(prog.prog2); (n1 + n2, all2) } else (n1, false)
    }
    else (0, false)
}
