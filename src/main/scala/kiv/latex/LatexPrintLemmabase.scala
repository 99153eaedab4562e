package kiv.latex

import kiv.gui.file
import kiv.lemmabase.{Lemmabase, Lemmainfo}
import kiv.printer.prettyprint.lformat
import kiv.project.Unitname

/** A lemma of a lemma base as LaTeX (the lemma listings of the latex commands and the statistic) */
trait LatexPrintLemmainfo {
  self: Lemmainfo =>

  /** "\subsection*{name}" with the label lemma-<name> of the lemma index */
  def latex_lemma_heading: String =
    lformat("\\subsection*{~A}\\label{lemma-~A}~%", LatexSym.latex(lemmaname), lemmaname)

  /** proved, unproved, axiom; with "invalid" for a proof that is no longer valid */
  def latex_lemma_state: String =
    if (is_axiom) "axiom"
    else lformat("~A~A", if (provedp) "proved" else if (proofexistsp) "partially proved" else "unproved",
                 if (proofexistsp && !validp) " (invalid)" else "")

  /** the lemma, for a goal that is no sequent its printed goal */
  private def latex_goal(long: Boolean): String =
    if (!lemmagoal.seqgoalp) LatexSpecificationText.latex_verbatim(kiv.printer.prettyprint.xpp(lemmagoal))
    else if (long) thelemma.pp_latex_seq(true, LatexBasic.param_latex_short_text)
    else thelemma.latex_seq(true)

  /**
   * Appends the lemma to the file filename: heading, comment, sequent, state, the lemmas its proof
   * uses (of linfos) and the units whose proved state locks it (locks); in a specification (is_spec)
   * without the proof information.
   */
  def latex_one_lemma(linfos: List[Lemmainfo], locks: List[(String, List[List[Unitname]])], is_spec: Boolean,
                      filename: String): Unit = {
    val comment = if (lemmacomment == "") "" else lformat("~A~2%", LatexSym.latex(lemmacomment))
    val used = usedlemmas.filter(n => linfos.exists(_.lemmaname == n))
    val locked = locks.filter(_._1 == lemmaname).flatMap(_._2)
    val info =
      if (is_spec) lformat("{\\em ~A}~2%", latex_lemma_state)
      else lformat("{\\em ~A}~A~A~2%", latex_lemma_state,
                   if (proofexistsp) lformat(", ~A step~:P, ~A interaction~:P", proofsteps, useractions) else "",
                   if (used.isEmpty) "" else lformat("\\\\~%Used lemmas: ~{~A~^, ~}", used.map(LatexSym.latex(_: String))))
    val lockstr = if (locked.isEmpty) ""
                  else lformat("Locked by: ~{~A~^; ~}~2%", locked.map(LatexPrint.latex_unitnames(_)))
    file.write_til_ok(lformat("~A~A~A~%~A~A\\bigskip~2%", latex_lemma_heading, comment, latex_goal(true), info, lockstr),
                      filename)
  }

  /** appends the lemma to filename as heading and sequent only */
  def latex_one_lemma_veryshort[A, B](linfos: List[Lemmainfo], locks: A, is_spec: B,
                                filename: String): Unit =
    file.write_til_ok(lformat("~A~A~2%", latex_lemma_heading, latex_goal(false)), filename)

  /** appends the lemma to filename as heading, sequent and state */
  def latex_one_lemma_short(filename: String): Unit =
    file.write_til_ok(lformat("~A~A~2%{\\em ~A}~2%", latex_lemma_heading, latex_goal(false), latex_lemma_state), filename)
}

/** The lemma listings of a lemma base (command "print lemmas"), each a LaTeX document with a lemma index */
trait LatexPrintLemmabase {
  self: Lemmabase =>

  private def sorted_lemmas(test: Lemmainfo => Boolean): List[Lemmainfo] =
    thelemmas.filter(test).sortWith(_.lemmaname < _.lemmaname)

  /** the document in filename: header, each lemma of linfos printed by print_one, the lemma index */
  private def latex_lemmas(title: String, linfos: List[Lemmainfo], print_one: Lemmainfo => Unit, filename: String): Unit = {
    file.overwrite_til_ok(lformat("~A\\section*{~A}~2%", LatexPrint.latex_default_header(), title), filename)
    linfos.foreach(print_one)
    file.write_til_ok(lformat("~A~A", LatexPrint.latex_lemmaindex(linfos.map(_.lemmaname)), LatexPrint.latex_default_trailor()),
                      filename)
  }

  def latex_all_lemmas(locks: List[(String, List[List[Unitname]])], is_spec: Boolean, filename: String): Unit = {
    val ls = sorted_lemmas(_ => true)
    latex_lemmas("Lemmas", ls, _.latex_one_lemma(ls, locks, is_spec, filename), filename)
  }

  def latex_all_lemmas_short(filename: String): Unit =
    latex_lemmas("Lemmas", sorted_lemmas(_ => true), _.latex_one_lemma_short(filename), filename)

  def latex_all_lemmas_very_short(filename: String): Unit = {
    val ls = sorted_lemmas(_ => true)
    latex_lemmas("Lemmas", ls, _.latex_one_lemma_veryshort(ls, Nil, false, filename), filename)
  }

  def latex_all_lemmas_only_unproved(filename: String): Unit =
    latex_lemmas("Unproved lemmas", sorted_lemmas(l => !l.is_axiom && !l.provedp), _.latex_one_lemma_short(filename), filename)

  def latex_all_lemmas_long_only_unproved(locks: List[(String, List[List[Unitname]])], is_spec: Boolean, filename: String): Unit = {
    val ls = sorted_lemmas(l => !l.is_axiom && !l.provedp)
    latex_lemmas("Unproved lemmas", ls, _.latex_one_lemma(thelemmas, locks, is_spec, filename), filename)
  }

  def latex_all_lemmas_long_axioms(locks: List[(String, List[List[Unitname]])], is_spec: Boolean, filename: String): Unit = {
    val ls = sorted_lemmas(_.is_axiom)
    latex_lemmas("Axioms", ls, _.latex_one_lemma(thelemmas, locks, is_spec, filename), filename)
  }

  def latex_all_lemmas_very_short_only_proved(filename: String): Unit = {
    val ls = sorted_lemmas(l => !l.is_axiom && l.provedp)
    latex_lemmas("Proved lemmas", ls, _.latex_one_lemma_veryshort(ls, Nil, false, filename), filename)
  }
}
