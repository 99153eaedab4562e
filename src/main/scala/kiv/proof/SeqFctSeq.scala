package kiv.proof

import kiv.expr.{Expr, Fl1, Xov}
import kiv.expr.exprfuns.mkimp
import kiv.expr.formulafct.{mk_conjunction, mk_disjunction}
import kiv.rule.{Fmapos, Leftloc, Rightloc}
import kiv.util.primitive.detunion

/**
 * Functions of sequents on their formulas: tests, the formula a sequent stands for, its terms,
 * renamings and substitutions, positions, and the parts of a goal (main formulas, induction
 * hypothesis, side formulas).
 */
trait SeqFctSeq {
  this: Seq =>

  /** all formulas are formulas of predicate logic */
  def is_pl_seq: Boolean = fmas.forall(_.plfmap)

  def emptyseqp: Boolean = ant.fmalist1.isEmpty && suc.fmalist1.isEmpty

  /** the formula the sequent stands for: the conjunction of the antecedent implies the disjunction of the succedent */
  def seq_to_fma: Expr =
    if (ant.fmalist1.isEmpty) mk_disjunction(suc.fmalist1)
    else mkimp(mk_conjunction(ant.fmalist1), mk_disjunction(suc.fmalist1))

  /** the terms of the formulas (without duplicates) */
  def terms_of_seq(elimrulep: Boolean, elimheup: Boolean): List[Expr] =
    fmas.foldLeft(List[Expr]())((res, fma) => detunion(res, fma.terms_of_pexpr(elimrulep, elimheup)))

  /** the atomic expressions of the formulas (without duplicates) */
  def atexprs_of_seq(indiasp: Boolean): List[Expr] =
    fmas.foldLeft(List[Expr]())((res, fma) => detunion(res, fma.atexprs_of_pexpr(indiasp)))

  private def map_fmas(f: Expr => Expr): Seq = Seq(Fl1(ant.fmalist1.map(f)), Fl1(suc.fmalist1.map(f)))

  def replold(vs: List[Xov], nvs: List[Xov]): Seq = map_fmas(_.replold(vs, nvs))
  def oldvars: List[Xov] = fmas.foldLeft(List[Xov]())((res, fma) => detunion(res, fma.oldvars))
  /** without the numeral markers */
  def remnumexpr: Seq = map_fmas(_.remnumexpr.toExpr)
  /** the terms substituted for the variables */
  def subst_seq(vs: List[Xov], ts: List[Expr], trp: Boolean, substeqp: Boolean): Seq =
    map_fmas(_.subst(vs, ts, trp, substeqp))

  /** the formulas for which pred holds, with their positions */
  def enumerate_fmas(pred: Expr => Boolean): List[(Expr, Fmapos)] =
    ant.fmalist1.zipWithIndex.collect { case (fma, i) if pred(fma) => (fma, Fmapos(Leftloc, i + 1)) } :::
      suc.fmalist1.zipWithIndex.collect { case (fma, i) if pred(fma) => (fma, Fmapos(Rightloc, i + 1)) }

  def get_fmas_from_fmaposses(fposses: List[Fmapos]): List[Expr] = fposses.map(select_fpos)

  /** the antecedent formulas of the goal that are neither main formulas nor the induction hypothesis */
  def maingoal_get_sides(goalinfo: Goalinfo): List[Expr] = {
    val antfmas = ant.fmalist1
    if (goalinfo.goaltype == Sidegoaltype) (if (goalinfo.indhypp) antfmas.init else antfmas)
    else antfmas.drop(goalinfo.antmainfmano + (if (goalinfo.indhypp) 1 else 0))
  }

  /** the induction hypothesis of the goal */
  def maingoal_get_indhyp(goalinfo: Goalinfo): Expr = get_indhyp(goalinfo)

  /** the goal without its induction hypothesis */
  def maingoal_get_seq_without_indhyp(goalinfo: Goalinfo): Seq =
    if (!goalinfo.indhypp) this
    else Seq(Fl1(kiv.util.listfct.remove_element(get_indhyppos(goalinfo), ant.fmalist1)), suc)
}
