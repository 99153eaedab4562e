/*
 * Builds LaTeX text for proof protocols and statistics: the document preamble and closing, count
 * and five-column tables, page-reference indexes, unit names, and per-step rule and goal reports.
 * Each function returns a String and writes nothing itself. Callers wrap the body between
 * latex_default_header (or latex_twocolumn_header) and latex_default_trailor.
 * long_short_print_rule joins latex_goal_number, latex_goal_header and latex_new_goals into one
 * proof-step block.
 */
package kiv.latex

import kiv.project.Unitname
import kiv.proof.{infofct, Seq}
import kiv.rule.Rulearg
import kiv.util.statistic._
import kiv.util.listfct._
import kiv.printer.Prettyprint._
import kiv.latex.LatexSym.latex

object LatexPrint {

  /**
   * other_options is pasted straight into the usepackage list after multicol, so it must begin
   * with a comma, as ",twocolumn" does. other_commands goes after parindent and before
   * begin{document}.
   */
  def latex_default_header_plus[A, B](other_options: A, other_commands: B): String =
    "\\documentclass[a4paper]{article}\n\n" +
      "\\usepackage{latexsym,a4wide,amssymb,supertabular,multicol" + other_options + "}\n\n" +
      latex_logicdefs +
      "\\parindent0cm\n" + other_commands + "\n\n" +
      "\\begin{document}\n" +
      "\\raggedright\n\n"

  /** the macros the printed terms, formulas and programs use (LatexSym, LatexSequent, LatexSpecification) */
  val latex_logicdefs: String =
    "\\providecommand{\\All}{\\ensuremath{\\forall}}\n" +
    "\\providecommand{\\Ex}{\\ensuremath{\\exists}}\n" +
    "\\providecommand{\\Not}{\\ensuremath{\\neg}}\n" +
    "\\providecommand{\\And}{\\ensuremath{\\wedge}}\n" +
    "\\providecommand{\\Or}{\\ensuremath{\\vee}}\n" +
    "\\providecommand{\\Imp}{\\ensuremath{\\rightarrow}}\n" +
    "\\providecommand{\\Equiv}{\\ensuremath{\\leftrightarrow}}\n" +
    "\\providecommand{\\Var}[2]{#1\\ensuremath{_{#2}}}\n" +
    "\\providecommand{\\tildesym}{\\mbox{\\textasciitilde}}\n" +
    "\\providecommand{\\hatsym}{\\mbox{\\textasciicircum}}\n" +
    "\\providecommand{\\Boxe}{\\Box}\n" +
    "\\providecommand{\\Lsem}{\\ensuremath{[\\![}}\n" +
    "\\providecommand{\\Rsem}{\\ensuremath{]\\!]}}\n" +
    "\\providecommand{\\odiv}{\\oslash}\n" +
    "\\providecommand{\\tab}[1]{\\phantom{#1}}\n" +
    "\\providecommand{\\tabe}{\\hspace*{2em}}\n" +
    "\\providecommand{\\ifdef}[1]{}\n" +
    "\\makeatletter\\@ifundefined{fma}{\\newenvironment{fma}{\\begin{quote}}{\\end{quote}}}{}\\makeatother\n\n"

  /**
   * Same preamble with no extra packages or commands.
   */
  def latex_default_header(): String = latex_default_header_plus("", "")

  /**
   * The leading comma makes twocolumn a further entry in the usepackage list.
   */
  def latex_twocolumn_header(): String = latex_default_header_plus(",twocolumn", "")

  /**
   * Closes the document opened by the header functions.
   */
  def latex_default_trailor(): String = "\n\n\\end{document}\n\n"

  /****************************************************************************************************
   * Statistik
   ****************************************************************************************************/

  def latex_pp_counts[A, B](header: A, pair_list: List[(B, Int)], latex_inputp: Boolean, rest_print: String): String = {
    // Sums all counts, the total that every percentage is taken from; counts 3 and 1 give 4.
    val no = ((0: Int) /: pair_list)((x: Int, y: (B, Int)) =>
      x + y._2)
    val pl1 = pair_list.map((x: (B, Int)) => {
      // With the total of 4 from the example, an entry counting 3 gets percent(3, 4), whose two
      // parts print as the "a.b \%" column.
      val res = percent(x._2, no)
      // latex_inputp decides whether the name and count are passed through latex before going into
      // the table.
      List(if (latex_inputp) latex(lformat("~A", x._1)) else lformat("~A", x._1),
        if (latex_inputp) latex(lformat("~A", x._2)) else lformat("~A", x._2),
        lformat("~A.~A \\%", res._1, res._2),
        rest_print)
    })
    val li1 = pl1.map((x: List[Any]) => lformat("~A & ~A & ~A \\~A~%", x))
    lformat("\\begin{supertabular}{l|r|r}~%~\n" +
      "                   ~A~%~{~A~}~%" +
      "\\end{supertabular}~%",
      header, li1)
  }

  def latex_quints[A, B, C, D, E, F](header: A, quints: List[(B, C, D, E, F)]): String = {
    val quints1 =
      quints.map((x: (B, C, D, E, F)) =>
        List(lformat("~A", x._1), lformat("~A", x._2), lformat("~A", x._3),
          lformat("~A", x._4), lformat("~A", x._5)))
    val li1 = quints1.map((x: List[Any]) => lformat("~A & ~A & ~A & ~A & ~A\\\\~%", x))
    lformat("\\begin{supertabular}{l|r|r|r|r}~%~\n" +
      "               ~A~%~{~A~}~%~\n" +
      "               \\end{supertabular}~%",
      header, li1)
  }

  /**
   * Sorts the names and prints one "name, page" line per name.
   */
  def latex_pagerefs[A](strs: List[String], postfix: A): String = {
    val sorted_strs = sort_strings(strs)
    // The shown name is escaped, but the label is the raw name plus postfix, so "foo" with postfix
    // "-spec" refers to label foo-spec.
    val names = sorted_strs.map((x: String) => List(latex(x), lformat("~A~A", x, postfix)))
    lformat("{\\parindent0pt~2%" +
      "~:{~A, \\pageref{~A}\\\\~%~}~2%" +
      "}~%",
      names)
  }

  /**
   * One unit prints its own latex_unitname. Two units whose first satisfies anamep print as
   * "Project name (second unit)". Any other list is joined with commas.
   */
  def latex_unitnames(unit_names: List[Unitname]): String =
    if (unit_names.length == 1)
      unit_names.head.latex_unitname
    else
    //Else: Wahrscheinlich ein Spezialfall.
      if (unit_names.length == 2 && unit_names.head.anamep)
      //Then: Projekt und Teil.
        lformat("Project ~A (~A)", latex(unit_names.head.name), unit_names(1).latex_unitname)
      else
      //Else: Den ganzen Rotz ausgeben.
        lformat("~{~A~^, ~}", unit_names)

  /****************************************************************************************************
   * Die Regeln, die noch explizit gedruckt werden sollen.
   ****************************************************************************************************/

  val rulelist_prems_printing = List("apply induction", "apply lemma")

  val rulelist_concl_printing = List("call right", "call left", "apply induction", "induction", "contract call")

  /****************************************************************************************************
   * Das druckt Zeugs aus, wenn ein Goal neu ist.
   ****************************************************************************************************/

  def latex_goal_number_short[A](no: A, oldno: A): String =
    // Returns the empty string while the goal number stays the same, so consecutive steps on one
    // goal print the heading once.
    if (no == oldno)
      ""
    else
      lformat("~%Working on the {\\bf ~:R} goal.\\\\", no)

  def latex_goal_number[A](no: A): String =
    lformat("~%Working on the {\\bf ~:R} goal.\\\\", no)

  /**
   * The goal count is passed for the plural directive. ind_hyp is handed on to the sequent
   * printer.
   */
  def latex_new_goals(ind_hyp: Boolean, new_goals: List[Seq]): String =
    lformat("~2%{\\bf and got the following new goal~P:}~2%" +
      "\\_\\hrulefill \\_~%~A",
      new_goals.length, LatexSequent.latex_seqlist(ind_hyp, new_goals))

  /**
   * Numbers the premises from no up, recursing on the tail. A horizontal rule separates premises,
   * and none follows the last. An empty list gives the empty string.
   */
  def latex_new_goals_seqlist(ind_hyp: Boolean, no: Int, seqlist: List[Seq]): String =
    if (seqlist.isEmpty)
      ""
    else
    //Else: Werd ausgeben.
      if (seqlist.tail.isEmpty)
      //Then: Der Letzte
        lformat("The ~:R premise is :\\\\~2%" +
          "~A~2%",
          no, seqlist.head.latex_seq(ind_hyp))
      else
      //Else: Nicht der Letzte
        lformat("~2%The ~:R premise is :\\\\~2%~A~2%\\_\\hrulefill \\_\\\\~%" +
          "~A",
          no, seqlist.head.latex_seq(ind_hyp),
          latex_new_goals_seqlist(ind_hyp, no + 1, seqlist.tail))

  /**
   * For rules in rulelist_prems_printing, prints the premise count and then every premise in full,
   * numbered from 1. Other rules print nothing when there is exactly one new goal, and only the
   * count otherwise, zero included. The length is passed twice, once for the number and once for
   * the plural.
   */
  def latex_new_goals_short(ind_hyp: Boolean, new_goals: List[Seq], rule_name: String): String =
    if (rulelist_prems_printing.contains(rule_name))
    //Then: Genau printen
      lformat("~A~A", lformat("~2%{\\bf and got ~R premise~P.}\\\\~2%", new_goals.length, new_goals.length),
        latex_new_goals_seqlist(ind_hyp, 1, new_goals))
    else
    //Else: Kurz printen.
      if (new_goals.length == 1)
      //Then: Nix printen.
        ""
      else
      //Else: Kurz.
        lformat("~2%{\\bf and got ~R premise~P.}\\\\~2%", new_goals.length, new_goals.length)

  /****************************************************************************************************
   * Die eigentlichen Ausgabefunktionen.
   ****************************************************************************************************/

  def latex_goal_header(short: Boolean, closed: Boolean, rule_name: String, heu_name: String, arg: Rulearg): String = {
    // The heuristic name is compared against the interactive and system markers from infofct. Any
    // other name is printed as "Heuristic name:".
    val h1 = heu_name match {
      case h if h == infofct.interactive_heu => lformat("~%{\\bf Interactive:} ")
      case h if h == infofct.system_heu => lformat("~%System: ")
      case _ => lformat("~%Heuristic ~D: ", heu_name)
    }
    val h2 = lformat("Applied {\\bf ~A} ", rule_name)
    // The rule argument adds its own rule-specific text right after the rule name.
    val h3 = arg.latex_rest_infos(rule_name)

    val h4 = if (short) "on the goal " else "on the following goal "
    // closed is true when the step left no new goals, as long_short_print_rule passes it.
    val h5 = if (closed) lformat("and closed it!~2%") else ""
    lformat("~A~A~A~A~A", h1, h2, h3, h4, h5)
  }

  def latex_goal_header_short(short: Boolean, closed: Boolean, rule_name: String, heu_name: String, arg: Rulearg): String = {
    // With an empty rule argument, even an interactive step gets only a newline, with no
    // "Interactive" mark.
    val h1 = if (arg.emptyargp)
      lformat("~%")
    else
      heu_name match {
        case h if h == infofct.interactive_heu => lformat("~%{\\bf Interactive:} ")
        case _ => lformat("~%")
      }
    val h2 = lformat("Applied {\\bf ~A} ", rule_name)
    val h3 = arg.latex_rest_infos(rule_name)
    val h4 = if (short) "on the goal " else "on the following goal "
    // Unlike the long header, this always ends with a LaTeX line break.
    val h5 = if (closed) "and closed it!\\\\" else "\\\\"
    lformat("~A~A~A~A~A", h1, h2, h3, h4, h5)
  }

  def long_short_print_rule[A, B, C](goal_no: A, goal: B, rule_name: String, heu_name: String, new_goals: List[Seq], rest: Rulearg, oldno: C): String = {
    // Only the two induction rules print their sequents with the induction-hypothesis flag set.
    val ind_hyp = rule_name == "induction" || rule_name == "apply induction"
    val h1 = latex_goal_number(goal_no)
    // Always uses the short wording "on the goal". The goal counts as closed when new_goals is
    // empty.
    val h2 = latex_goal_header(true, new_goals.isEmpty, rule_name, heu_name, rest)
    val h3 = if (new_goals.isEmpty) "" else
      latex_new_goals(ind_hyp, new_goals)
    // Every step block ends with a full-width rule.
    lformat("~A~A~A~%\\rule{1\\textwidth}{1ex}~2%", h1, h2, h3)
  }

  /**
   * Sorts the names and lists them in three columns.
   */
  def latex_lemmaindex(names: List[String]): String = {
    val sos = names.sortWith((x: String, y: String) => x < y)
    val lines = sos.map((x: String) =>
      lformat("~A, \\pageref{lemma-~A}\\\\~%", latex(x), x))
    lformat("~2%{" +
      "\\parindent0cm~2%" +
      "\\begin{multicols}{3}~%" +
      "~{~A~}~%" +
      "\\end{multicols}}~2%",
      lines)

  }

}
