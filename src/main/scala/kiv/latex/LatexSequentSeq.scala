package kiv.latex

import kiv.expr.Expr
import kiv.proof.{Goalinfo, History, Seq}
import kiv.rule.Rulearg
import kiv.printer.prettyprint.lformat
import kiv.latex.LatexSequent._
import kiv.latex.LatexPrint._

/** LaTeX for sequents and for the proof steps on them (LatexHistory, LatexPrint) */
trait LatexSequentSeq {
  self: Seq =>

  /** "ant $\vdash$ suc"; an induction hypothesis is printed in full only with ind_hyp */
  def latex_seq(ind_hyp: Boolean): String =
    lformat("~A$\\vdash$ ~A", latex_flist(ind_hyp, "", ant.fmalist1), latex_flist(ind_hyp, "", suc.fmalist1))

  /** the sequent in a tabbing environment, formulas broken into lines of text_width */
  def pp_latex_seq(fit_fmasp: Boolean, text_width: Int): String = pp_latex_seq_abbrevs(Nil, fit_fmasp, text_width)

  /** like pp_latex_seq; formulas of the antecedent in abbrevs are printed as their abbreviation */
  def pp_latex_seq_abbrevs(abbrevs: List[(Expr, String)], fit_fmasp: Boolean, text_width: Int): String =
    lformat("\\begin{tabbing}~%~A~A$\\vdash$ \\= ~A~%\\end{tabbing}",
            pp_latex_fmas_abbrevs_offset(ant.fmalist1, abbrevs, 0, "", fit_fmasp, text_width),
            if (ant.fmalist1.isEmpty) "" else "\\\\\n",
            pp_latex_fmas_abbrevs_offset(suc.fmalist1, Nil, 3, "\\>", fit_fmasp, text_width))

  /**
   * The sequent with short formulas only: the induction hypothesis (position indhyp, 1-based, of
   * the antecedent) as H, the antecedent formulas from position from to before to as $\Gamma$.
   */
  def latex_short_seq(indhyp: Int, from: Int, to: Int): String =
    lformat("~A $\\vdash$ ~A", latex_short_flist(ant.fmalist1, 1, indhyp, from, to),
            latex_short_flist(suc.fmalist1, 1, 0, 0, 0))

  /** one goal of a proof listing (see LatexHistory.latex_double_goal) */
  def latex_short_goal(pmode: String, no: Int, lastno: Int, hist: Option[History], info: Option[Goalinfo],
                       pls: List[Expr], printheus: Boolean): String =
    LatexHistory.latex_double_goal(pmode, this, no, lastno, hist, info, pls, printheus)

  private def ind_rulep(rule_name: String): Boolean = rule_name == "induction" || rule_name == "apply induction"

  /** a proof step with this goal and the new goals in full */
  def long_print_rule(no: Int, rule_name: String, heu_name: String, new_goals: List[Seq], arg: Rulearg, oldno: Int): String =
    lformat("~A~A~%~A~A~%\\rule{1\\textwidth}{1ex}~2%", latex_goal_number(no),
            latex_goal_header(false, new_goals.isEmpty, rule_name, heu_name, arg), latex_seq(ind_rulep(rule_name)),
            if (new_goals.isEmpty) "" else latex_new_goals(ind_rulep(rule_name), new_goals))

  /** a proof step with this goal; the new goals only as their number (see latex_new_goals_short) */
  def short_print_rule(no: Int, rule_name: String, heu_name: String, new_goals: List[Seq], arg: Rulearg, oldno: Int): String =
    lformat("~A~A~%~A~A", latex_goal_number(no),
            latex_goal_header_short(false, new_goals.isEmpty, rule_name, heu_name, arg), latex_seq(false),
            latex_new_goals_short(ind_rulep(rule_name), new_goals, rule_name))

  /** a step on the goal of the step before: the goal is not printed again */
  def short_short_print_rule(no: Int, rule_name: String, heu_name: String, new_goals: List[Seq], arg: Rulearg, oldno: Int): String =
    lformat("~A~A", latex_goal_header_short(true, new_goals.isEmpty, rule_name, heu_name, arg),
            latex_new_goals_short(ind_rulep(rule_name), new_goals, rule_name))

  /** the rule only; the goal for the rules in rulelist_concl_printing */
  def very_short_print_rule(no: Int, rule_name: String, heu_name: String, new_goals: List[Seq], arg: Rulearg, oldno: Int): String =
    lformat("~A~A~A", latex_goal_number_short(no, oldno),
            latex_goal_header_short(true, new_goals.isEmpty, rule_name, heu_name, arg),
            if (rulelist_concl_printing.contains(rule_name)) lformat("~%~A~%", latex_seq(ind_rulep(rule_name))) else "")

  /** the sequent as a used property: "lemma (specification): sequent", the names from specs_ht */
  def latex_used_seq_ht[A](specs_ht: scala.collection.mutable.HashMap[Seq, (A, List[String])]): String = {
    val (spec, inst, lem, _) = kiv.util.statistic.pp_used_seq_ht(this, specs_ht)
    val name = if (spec == "???") "???"
               else lformat("~A~A (~A)", if (inst == "") "" else lformat("~A,", LatexSym.latex(inst)),
                            LatexSym.latex(lem), LatexSym.latex(spec))
    lformat("~A: ~A", name, latex_seq(false))
  }
}
