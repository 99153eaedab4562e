/*
 * Lets any PExpr, whether an Expr, a Prog or a PAp, flatten nested disjunctions or conjunctions
 * into lists, test two statements for loose equality, and collect atomic expressions with or
 * without paths. Each method matches on the receiver's kind and passes the work to the matching
 * Expr or Prog routine.
 */
package kiv.expr
import kiv.prog.Prog
import kiv.util.primitive._

trait FormulaFctPExpr { this: PExpr =>
  /**
   * The right operand is split before the left, so operands end up in source order: for (a or b)
   * or c, c is added first, then b, then a, giving [a, b, c].
   */
  def split_anydis_h(acc: List[PExpr]): List[PExpr] =
    if (anydisp) ptermlist.head.split_anydis_h(ptermlist.tail.head.split_anydis_h(acc))
    else this :: acc

  def split_anydisjunction = split_anydis_h(Nil)

  def split_anycon_h(acc: List[PExpr]): List[PExpr] =
    if (anyconp) ptermlist.head.split_anycon_h(ptermlist.tail.head.split_anycon_h(acc))
    else this :: acc

  def split_anyconjunction = split_anycon_h(Nil)

  /**
   * Returns false when the two sides are of different kinds. For PAp, the argument counts are
   * compared before Forall2 walks both lists pairwise.
   */
  def almost_equal_stm(stm2 : PExpr) : Boolean = this match {
    case (e: Expr) => stm2.exprp && e.almost_equal_fma(stm2.toExpr)
    case (p: Prog) => stm2.progp && (p == stm2 || p.equal_mod_renaming_test(stm2))
    case PAp(pf, pl) =>
      stm2.papp && {
        val pap2 = stm2.asInstanceOf[PAp]
        pf.almost_equal_stm(pap2.pfct) && pl.size == pap2.ptermlist.size && Forall2((a: PExpr, b : PExpr) => a.almost_equal_stm(b),  pl, pap2.ptermlist)
      }
  }

  def atexprs_of_tlpexprandpath(prg : PExpr,p : List[Int]) : List[(Expr,List[Int])] = this match {
    case (e : Expr) => e.atexprs_of_tlexprandpath(prg,p)
    case (pr: Prog) => pr.atexprs_of_tlprogandpath(prg,p)
    case _: PAp => ???
  }

  def atexprs_of_pexprandpath(indiasp : Boolean,p : List[Int]) : List[(Expr,List[Int])] = this match {
    case (e: Expr) => e.atexprs_of_exprandpath(indiasp,p)
    case (pr: Prog) => pr.atexprs_of_progandpath(p)
    case _: PAp => ???
  }

  def atexprs_of_tlpexpr(prg : PExpr) : List[Expr] = this match {
    case (e: Expr) => e.atexprs_of_tlexpr(prg)
    case (p : Prog) => p.atexprs_of_tlprog(prg)
    case _: PAp => ???
  }

  def atexprs_of_pexpr(indiasp : Boolean) : List[Expr] = this match {
    case (e: Expr) => e.atexprs_of_expr(indiasp)
    case (p: Prog) => p.atexprs_of_prog()
    case _: PAp => ???
  }
}
