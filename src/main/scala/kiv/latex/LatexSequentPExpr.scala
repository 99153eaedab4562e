package kiv.latex

import kiv.expr._
import kiv.prog._
import kiv.printer.prettyprint.{lformat, xpp}
import kiv.latex.LatexBasic._

/**
 * LaTeX for expressions, formulas and programs (the sequents of LatexSequent are made of these).
 * Terms are printed by LatexSym.latex_term; programs are printed for a tabbing environment: "\\"
 * ends a line, "\+"/"\-" indent and unindent, prefix is the LaTeX that indents a continuation line
 * (\tab{text} takes the room of text).
 */
trait LatexSequentPExpr {
  self: PExpr =>

  /** the expression in text mode (symbols in $..$) */
  def latex_term: String =
    if (exprp) LatexSym.latex_term(toExpr, 0, false)
    else if (progp) latex_stm(false, false)
    else LatexSym.rep(xpp(this))

  /**
   * An induction hypothesis: a universally quantified implication whose premise is a comparison
   * less(t, n) of the induction term with the new variable (the form the induction rule builds).
   */
  def is_ind_hyp: Boolean =
    exprp && allp && fma.impp && {
      val prem = fma.fma1
      prem.app && prem.termlist.length == 2 && prem.fct.opp && {
        val s = prem.fct.opsym.symstring
        s.contains("<") || s.contains("\u226a") || s.contains("\u2282")
      }
    }

  /** a formula as one line; an induction hypothesis only as "Ind-Hyp" unless ind_hyp; additional follows it */
  def latex_fma(ind_hyp: Boolean, additional: String): String =
    if (is_ind_hyp && !ind_hyp) lformat("Ind-Hyp~A", additional)
    else if (boxp || diap || sdiap)
      lformat("\\begin{tabbing}~A~A\\end{tabbing}", pp_latex_fma(0, "", false, param_latex_short_text), additional)
    else lformat("~A~A", latex_term, additional)

  /** an abbreviation of a formula: short ones in full, else "..." */
  def latex_short_fma: String =
    if (is_ind_hyp) "H"
    else if (is_very_short_fma(toExpr)) latex_term
    else "\\ldots"

  /**
   * A formula laid out from column offset (for a tabbing environment); programs of modal formulas
   * are broken into lines, continuation lines start with prefix.
   */
  def pp_latex_fma(offset: Int, prefix: String, fitp: Boolean, text_width: Int): String =
    pp_latex_fma_plus(offset, prefix, false, fitp, text_width)

  def pp_latex_fma_plus(offset: Int, prefix: String, asmp: Boolean, fitp: Boolean, text_width: Int): String =
    if (boxp || diap || sdiap) {
      val (open, close) = if (boxp) ("[", "]") else if (diap) ("$\\langle$", "$\\rangle$") else ("$\\langle\\mid$", "$\\mid\\rangle$")
      val prefix1 = lformat("~A\\tab{~A}", prefix, open)
      val (off, _, lstm) = prog.pp_latex_stm(asmp, offset + 1, prefix1, fitp, false, true, text_width)
      val lfma = fma.latex_term
      if (fits_line(off + 1, fma, text_width)) lformat("~A~A~A ~A", open, lstm, close, lfma)
      else lformat("~A~A~A\\\\~%~A~A", open, lstm, close, prefix, lfma)
    } else if (fitp || fits_line(offset, this, text_width)) latex_term
    else if (exprp && (toExpr.conp || toExpr.disp) ) {
      val op = if (toExpr.conp) "\\And" else "\\Or"
      lformat("~A ~A\\\\~%~A~A", fma1.pp_latex_fma_plus(offset, prefix, asmp, fitp, text_width), op, prefix,
              fma2.pp_latex_fma_plus(offset, prefix, asmp, fitp, text_width))
    } else latex_term

  /** a program on one line (or, if long, in lines of a tabbing environment) */
  def latex_stm(asmp: Boolean, fitp: Boolean): String =
    pp_latex_stm(asmp, 0, "", fitp || is_short_stm(this), false, false, param_latex_short_text)._3

  private def bold(kw: String): String = lformat("{\\bf ~A}", kw)

  /** programs the pretty printer braces where a single statement stands */
  private def compoundp(p: PExpr): Boolean = p.isInstanceOf[BinaryProg] || p.isInstanceOf[IntPar]
  private def braced(str: String): String = lformat("\\{ ~A \\}", str)
  /** a program in a statement position on one line: a compound one in braces, as the pretty printer prints it */
  def latex_compact_stmt: String = if (compoundp(this)) braced(latex_compact) else latex_compact

  /**
   * The program laid out from column offset: (column after it, prefix for a following line, text).
   * With fitp a program that fits the line stays on one line; dont_indentp keeps the body of a
   * compound statement at the current indentation, begin_endp puts "begin ... end" around a
   * sequence.
   */
  def pp_latex_stm(asmp: Boolean, offset: Int, prefix: String, fitp: Boolean, dont_indentp: Boolean,
                   begin_endp: Boolean, text_width: Int): (Int, String, String) = {
    val one = fitp && fits_line(offset, this, text_width)
    def sub(p: PExpr, off: Int, pre: String, bep: Boolean) =
      p.pp_latex_stm(asmp, off, pre, fitp, dont_indentp, bep, text_width)
    // a body: one that comes out on one line is braced if compound (on several lines "begin ... end" groups it)
    def stmt(p: PExpr, off: Int, pre: String) = sub(p, off, pre, true) match {
      case (o, pr, str) if compoundp(p) && !str.contains("\n") => (o + 4, pr, braced(str))
      case r => r
    }
    def flat(str: String) = (offset + latex_length(this), prefix, str)
    def inner = lformat("~A~A", prefix, if (dont_indentp) "" else "\\tab{~~~~}")
    if (!progp) flat(latex_term)
    else if (skipp) flat(bold("skip"))
    else if (abortp) flat(bold("abort"))
    else if (parasgp) flat(LatexSequent.latex_asgs(assignlist1))
    else if (callp || bcallp)
      flat(lformat("~A(~A~A)~A", LatexSym.latex(proc.procsym.symstring),
                   latex_termlist(apl.avalueparams.filter(_.exprp).map(_.toExpr)),
                   if (apl.avarparams.isEmpty) "" else lformat("; ~A", latex_termlist(apl.avarparams)),
                   if (bcallp) lformat(" {\\bf times} ~A", cxp.latex_term) else ""))
    else if (one) flat(latex_compact)
    else if (compp) {
      val pre1 = if (begin_endp) inner else prefix
      val (_, _, s1) = sub(prog1, offset, pre1, false)
      val (o2, p2, s2) = sub(prog2, offset, pre1, false)
      val body = lformat("~A;\\\\~%~A~A", s1, pre1, s2)
      if (begin_endp) (o2, prefix, lformat("~A\\\\~%~A~A\\\\~%~A~A", bold("begin"), pre1, body, prefix, bold("end")))
      else (o2, p2, body)
    } else if (ifp || itlifp) {
      val pre1 = inner
      val (o1, _, s1) = stmt(prog1, offset + 2, pre1)
      val head = lformat("~A ~A ~A", bold(if (ifp) "if" else "if*"), bxp.latex_term, bold("then"))
      optprog2 match {
        case Some(p2) if !p2.skipp =>
          val (o2, _, s2) = stmt(p2, offset + 2, pre1)
          (o2, prefix, lformat("~A\\\\~%~A~A\\\\~%~A~A\\\\~%~A~A", head, pre1, s1, prefix, bold("else"), pre1, s2))
        case _ => (o1, prefix, lformat("~A\\\\~%~A~A", head, pre1, s1))
      }
    } else if (whilep || itlwhilep) {
      val pre1 = inner
      val (o1, _, s1) = stmt(prog, offset + 2, pre1)
      (o1, prefix, lformat("~A ~A ~A\\\\~%~A~A", bold(if (whilep) "while" else "while*"), bxp.latex_term, bold("do"), pre1, s1))
    } else if (letp || itlletp || isInstanceOf[Vblock]) {
      val pre1 = inner
      val (o1, _, s1) = stmt(prog, offset + 2, pre1)
      (o1, prefix, lformat("~A ~A ~A\\\\~%~A~A", bold(if (letp) "let" else if (itlletp) "let*" else "var"),
                           LatexSequent.latex_vdl(vdl), bold("in"), pre1, s1))
    } else if (choosep || itlchoosep) {
      val pre1 = inner
      val (o1, _, s1) = stmt(prog, offset + 2, pre1)
      val head = lformat("~A ~A ~A ~A ~A", bold(if (choosep) "choose" else "choose*"), LatexSequent.latex_vlist(choosevl),
                         bold("with"), simplebxp.latex_term, bold("in"))
      if (prog2.abortp) (o1, prefix, lformat("~A\\\\~%~A~A", head, pre1, s1))
      else {
        val (o2, _, s2) = stmt(prog2, offset + 2, pre1)
        (o2, prefix, lformat("~A\\\\~%~A~A\\\\~%~A~A\\\\~%~A~A", head, pre1, s1, prefix, bold("ifnone"), pre1, s2))
      }
    } else if (porp) LatexSequent.pp_latex_por(this, asmp, offset, prefix, fitp, dont_indentp, begin_endp, text_width)
    else if (itlporp) LatexSequent.pp_latex_itlpor(this, asmp, offset, prefix, fitp, dont_indentp, begin_endp, text_width)
    else if (sparp) LatexSequent.pp_latex_spar(this, asmp, offset, prefix, fitp, dont_indentp, begin_endp, text_width)
    else if (aparp) LatexSequent.pp_latex_apar(this, asmp, offset, prefix, fitp, dont_indentp, begin_endp, text_width)
    else flat(latex_compact)
  }

  /** a program on one line: keywords in bold, terms by latex_term, other parts escaped */
  def latex_compact: String =
    if (!progp) latex_term
    else if (skipp) bold("skip")
    else if (abortp) bold("abort")
    else if (parasgp) LatexSequent.latex_asgs(assignlist1)
    else if (compp)
      lformat("~A; ~A", if (prog1.compp || prog1.isInstanceOf[AnyPor]) braced(prog1.latex_compact) else prog1.latex_compact,
              if (prog2.isInstanceOf[AnyPor]) braced(prog2.latex_compact) else prog2.latex_compact)
    else if (ifp || itlifp)
      lformat("~A ~A ~A ~A~A", bold(if (ifp) "if" else "if*"), bxp.latex_term, bold("then"), prog1.latex_compact_stmt,
              optprog2 match { case Some(p2) if !p2.skipp => lformat(" ~A ~A", bold("else"), p2.latex_compact_stmt) case _ => "" })
    else if (whilep || itlwhilep)
      lformat("~A ~A ~A ~A", bold(if (whilep) "while" else "while*"), bxp.latex_term, bold("do"), prog.latex_compact_stmt)
    else if (letp || itlletp || isInstanceOf[Vblock])
      lformat("~A ~A ~A ~A", bold(if (letp) "let" else if (itlletp) "let*" else "var"), LatexSequent.latex_vdl(vdl),
              bold("in"), prog.latex_compact_stmt)
    else if (porp || itlporp) lformat("~A ~A ~A", prog1.latex_compact_stmt, bold(if (porp) "or" else "or*"), prog2.latex_compact_stmt)
    else if (sparp || aparp)
      lformat("~A ~A ~A", prog1.latex_compact_stmt, if (sparp) "$\\mid\\mid_s$" else "$\\mid\\mid_a$", prog2.latex_compact_stmt)
    else LatexSym.rep(kiv.printer.prettyprint.xpp_one_line(this))
}

/** PAp: an application of a program or expression variable, printed as f(args) */
trait LatexSequentPAp extends LatexSequentPExpr {
  self: PAp =>

  override def latex_term: String =
    lformat("~A(~{~A~^, ~})", pfct.latex_term, ptermlist.map(_.latex_term))
}
