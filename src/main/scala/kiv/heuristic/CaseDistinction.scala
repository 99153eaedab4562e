package kiv.heuristic

import kiv.expr.Expr
import kiv.kivstate.Devinfo
import kiv.proof.{Goalinfo, Seq}
import kiv.rule.{Fmaarg, Fmapos, Fmaposarg, Leftloc, Oktestres, Rightloc, proprules}
import kiv.util.basicfuns._
import kiv.heuristic.HeuristicSwitch.heu_switch

/**
 * The case distinction heuristics: "case distinction" on a formula that the rule splits (a
 * conjunction or equivalence in the succedent, a disjunction, implication or equivalence in the
 * antecedent), and "if-then-else split", a cut with the test of an if-then-else.
 */
object CaseDistinction {

  /** the first formula (antecedent before succedent) with fmatest that the case distinction rule splits */
  private def cased_pos(seq: Seq, goalinfo: Goalinfo, devinfo: Devinfo, fmatest: Expr => Boolean): Fmapos = {
    val poses = seq.ant.fmalist1.zipWithIndex.map { case (phi, i) => (phi, Fmapos(Leftloc, i + 1)) } :::
                seq.suc.fmalist1.zipWithIndex.map { case (phi, i) => (phi, Fmapos(Rightloc, i + 1)) }
    poses.find { case (phi, fpos) =>
      fmatest(phi) && proprules.case_distinction_test_arg(seq, goalinfo, devinfo, Fmaposarg(fpos)).oktestresp
    }.map(_._2).getOrElse(fail)
  }

  private def cased(heuname: String, seq: Seq, goalinfo: Goalinfo, devinfo: Devinfo, fmatest: Expr => Boolean): Devinfo =
    heu_switch("case distinction", Some(Fmaposarg(cased_pos(seq, goalinfo, devinfo, fmatest))), Some(Oktestres),
               heuname, seq, goalinfo, devinfo)

  /** splits a predicate logic formula of a sequent without programs */
  def h_pl_cased(seq: Seq, goalinfo: Goalinfo, devinfo: Devinfo): Devinfo =
    if (seq.fmas.forall(_.plfmap())) cased("pl case distinction", seq, goalinfo, devinfo, _.plfmap())
    else fail

  /** splits a predicate logic formula, also when other formulas contain programs */
  def h_pl_cased_strong(seq: Seq, goalinfo: Goalinfo, devinfo: Devinfo): Devinfo =
    cased("strong pl case distinction", seq, goalinfo, devinfo, _.plfmap())

  /** splits a formula that contains programs */
  def h_dl_cased(seq: Seq, goalinfo: Goalinfo, devinfo: Devinfo): Devinfo =
    cased("dl case distinction", seq, goalinfo, devinfo, phi => phi.dlfmap && !phi.plfmap())

  /** the if-then-else expressions of e outside of binders (quantifiers, modalities, lambdas) */
  private def ites(e: Expr): List[Expr] =
    if (e.app) (if (e.itep) List(e) else Nil) ::: e.termlist.flatMap(ites) else Nil

  /**
   * Cuts with the test of the first if-then-else in the sequent whose test is a predicate logic
   * formula that is not yet a formula of the sequent (then the simplifier reduces the
   * if-then-else in both premises).
   */
  def h_ite_split(seq: Seq, goalinfo: Goalinfo, devinfo: Devinfo): Devinfo = {
    val fmas = seq.fmas
    val test = fmas.flatMap(ites).map(_.termlist.head).find(t => t.plfmap() && !fmas.contains(t)).getOrElse(fail)
    heu_switch("cut formula", Some(Fmaarg(test)), Some(Oktestres), "if-then-else split", seq, goalinfo, devinfo)
  }
}
