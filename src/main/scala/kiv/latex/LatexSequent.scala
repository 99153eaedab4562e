/*
 * Turns sequents, formula lists, programs and declarations into LaTeX strings, mostly by joining
 * the LaTeX that each element produces itself through lformat directives. Recursive helpers build
 * comma-, row- or rule-separated lists. The pp_latex_tl family lays out nested parallel and or
 * statements either on one line or with one branch per line. Its result, like pp_latex_stm's, is a
 * triple of new offset, tab prefix and text, which callers pass on into further layout.
 */
package kiv.latex

import kiv.expr._
import kiv.expr.ExprConstrs._
import kiv.expr.OpXovConstrs._
import kiv.expr.Type.mkfuntype
import kiv.prog._
import kiv.prog.ProgConstrs._
import kiv.printer.Prettyprint._
import kiv.latex.LatexBasic._
import kiv.proof._
import kiv.spec._
import kiv.util._
import kiv.basic.Usererror
import kiv.util.basicfuns._
import kiv.util.listfct._
import kiv.util.primitive._
import LatexSym._

object LatexSequent {

  def pp_latex_pdl(pdl: List[Procdecl], text_width : Int) : String =
    // The ~^ directive places the semicolon, blank lines and \bigskip only between declarations,
    // never after the last one.
    lformat("~{~A~^;~2%\\bigskip~2%~}", pdl.map(p => p.pp_latex_procdecl(true, text_width)))

  /* estimate length of program to be printed <stm> */
  def est_len(asmp : Boolean, stm : Prog) : Int =
    // In assumption mode a call is measured by its procedure alone, so its arguments do not count
    // toward the estimate.
    if(asmp && stm.callp) lformat("~A", stm.proc).length
    else lformat("~A", stm).length

  /**
   * Recurses while rhs is an update whose first argument is lhs, moving the selecting arguments
   * into lhs and keeping the last argument as the new value. For example, a "[" application to (x,
   * i, v) with lhs x recurses on (x applied to i, v). It stops when rhs no longer matches and
   * returns the pair.
   */
  def get_real_var_term_h(lhs: Expr, rhs: PExpr): (Expr, Option[PExpr]) = {
    if (rhs.app && rhs.termlist.length > 1 &&
      rhs.termlist.head == lhs && rhs.fct.opp && rhs.fct.outfixopp) {
      val modop = rhs.fct
      val fun_args_res_types = modop.typ.typelist
      // Builds an operator with the same symbol, typed from the modifier's typelist with its last
      // entry as the result type, and applies it to every argument except the last.
      val selop = opxovconstrs.mkcachedop(rhs.fct.opsym,
        mkfuntype(fun_args_res_types.init, fun_args_res_types.last))
      get_real_var_term_h(mkopap(selop, rhs.termlist.init), rhs.termlist.last)
    } else if (rhs.app && rhs.termlist.length > 2 && rhs.fct.opsym == kiv.basic.Sym("[") && rhs.termlist.head == lhs) {
      get_real_var_term_h(mkap(lhs, rhs.termlist.init.tail), rhs.termlist.last)
    }
    else
      (lhs, Some(rhs))
  }

  /**
   * An empty list gives "", and one declaration gives no comma.
   */
  def latex_vdl(vdlist: List[Vdecl]): String =
    if (vdlist.isEmpty)
      ""
    else if (vdlist.tail.isEmpty)
      vdlist.head.latex_vardecl
    else
      lformat("~A, ~A", vdlist.head.latex_vardecl, latex_vdl(vdlist.tail))

  /**
   * The list alternates variables and their replacements. For example, [x, t, y, u] gives "x ← t,
   * y ← u". A lone trailing element is dropped, and a one-element list gives "".
   */
  def latex_substlist(ll: List[Expr]): String =
    if (ll.isEmpty) ""
    else if (ll.tail.isEmpty) ""
    else if (ll.tail.tail.isEmpty)
      lformat("~A $\\leftarrow$ ~A", ll.head.latex_term, ll.tail.head.latex_term)
    else
      lformat("~A $\\leftarrow$ ~A, ~A", ll.head.latex_term, ll.tail.head.latex_term,
        latex_substlist(ll.tail.tail))

  def latex_vlist(ll: List[Xov]): String =
    if (ll.isEmpty) ""
    else if (ll.tail.isEmpty) lformat("~A", latex(ll.head))
    else lformat("~A, ~A", latex(ll.head), latex_vlist(ll.tail))

  /**
   * Each assignment shows its real target from get_real_var_term. When asgp is false, "?" is
   * printed in place of the value.
   */
  def latex_asgs(asgs: List[Assign]): String =
    lformat("~{~A~^, ~}", asgs.map(x =>
      { val v_t = x.get_real_var_term; lformat("~A := ~A", v_t._1.latex_term, if (x.asgp) v_t._2.latex_term else "?") }))

  /**
   * Short statements go inline between braces. Longer ones use LaTeX tabbing: \= sets a tab stop,
   * \+ indents the branches and \- undoes it before the closing brace. Outside assumption mode the
   * braces are bold, and the opening bold word carries the tab stop.
   */
  def latex_tl(operator: String) = (asmp: Boolean, stm: Prog) =>
    if (is_short_stm(stm))
      lformat(if (asmp) "\\{ ~A ~A ~A \\}"
        else "{\\bf \\{} ~A ~A ~A {\\bf \\}}", stm.prog1.latex_stm(asmp, false),
        operator, stm.prog2.latex_stm(asmp, false))
    else
      lformat(if (asmp) "\\{\\= \\+\\\\ ~% ~A \\\\ ~A \\\\ ~% ~A \\-\\\\ ~% \\}"
        else "{\\bf be}\\= {\\bf gin} \\+\\\\ ~% ~A \\\\ ~A \\\\ ~% ~A \\-\\\\ ~% {\\bf \\}}",
        stm.prog1.latex_stm(asmp, false), operator, stm.prog2.latex_stm(asmp, false))

  /**
   * These six wrappers differ only in the operator text passed to latex_tl.
   */
  def latex_ipar(asmp: Boolean, stm: Prog): String = latex_tl("$\\mid\\mid_i$")(asmp, stm)

  def latex_nfipar(asmp: Boolean, stm: Prog): String = latex_tl("$\\mid\\mid_{nfi}$")(asmp, stm)

  def latex_spar(asmp: Boolean, stm: Prog): String = latex_tl("$\\mid\\mid_s$")(asmp, stm)

  def latex_apar(asmp: Boolean, stm: Prog): String = latex_tl("$\\mid\\mid_a$")(asmp, stm)

  def latex_por(asmp: Boolean, stm: Prog): String = latex_tl("{\\bf OR}")(asmp, stm)

  def latex_itlpor(asmp: Boolean, stm: Prog): String = latex_tl("{\\bf OR*}")(asmp, stm)

  def pp_latex_termlist(tl: List[Expr], offset: Int, fitp: Boolean, textwidth : Int): String =
    // The width check runs only when fitp is set. Otherwise the terms are placed one per row in a
    // single-column tabular.
    if (fitp && fits_line(offset, tl, textwidth)) latex_termlist(tl)
    else lformat("\\begin{tabular}{l}~{~A~^\\\\~}\\end{tabular}", tl.map(_.latex_term))

  // auxiliaries for pp_latex_spar, pp_latex_apar, pp_latex_por, pp_latex_itlpor

  def split_parallel(stm: PExpr, commutative: PExpr => Boolean): List[PExpr] = {
    // Flattens nested statements accepted by commutative from left to right. For example, (a || b)
    // || c gives [a, b, c], and a statement that is not accepted gives a one-element list.
    if (commutative(stm))
      return split_parallel(stm.prog1, commutative) ::: split_parallel(stm.prog2, commutative)
    List(stm)
  }

  /**
   * Rebuilds the statements nested to the right, so [a, b, c] becomes parop(a, parop(b, c)). An
   * empty list raises a Usererror.
   */
  def mk_parprog(parop: (PExpr, PExpr) => PExpr, stms: List[PExpr]): PExpr = {
    if (stms.isEmpty) throw Usererror(List("Empty list in mk-parprog!"))
    if (stms.tail.isEmpty) return stms.head
    parop(stms.head, mk_parprog(parop, stms.tail))
  }

  // special pp-latex for symmetric operators (spar, apar, por, itlpor)
  // commutative decides which statements are split into their parallel parts
  def pp_latex_tl[A, B](operator: String, parop: (PExpr, PExpr) => PExpr, oplength: Int, commutative: PExpr => Boolean) =
    (stm: PExpr, asmp: Boolean, offset: Int, prefix: String, fitp: A, dont_indentp: Boolean,
     begin_endp: B, text_width: Int) => {
      val parstms = split_parallel(stm, commutative)
      val offset1 = offset + oplength
      val prefix1 = lformat("~A\\tab{~A }", prefix, operator)
      // The width is checked on the rebuilt program with the offset lowered by 10 for each branch
      // after the first. For example, three branches at offset 50 are checked at offset 30.
      val fitsp = fits_line(offset - 10 * (parstms.length - 1), mk_parprog(parop, parstms), text_width)
      // Each branch is laid out oplength further right, and its prefix gains a tab holding the
      // operator. The outcome of the width check is passed on as each branch's fitp.
      val lstms = parstms.map(_.pp_latex_stm(asmp, offset1, prefix1, fitsp, dont_indentp, true, text_width))
      if (fitsp) {
        val lstm = lformat("~{~A~^~A~}", lstms.head._3 ::
          lstms.tail.map(t => lformat(" ~A ~A", operator, t._3)))
        // The end offset is the first branch's end plus, for each later branch, oplength and its
        // width past offset1. For example, with oplength 4, offset1 14 and branch ends 20 and 25,
        // the result is 20 + 4 + 11 = 35.
        val noffset1 = (lstms.tail.foldLeft(lstms.head._1)((x, y) => x + (oplength + (y._1 - offset1))))
        val nprefix1 = lformat("~A\\tab{~A}", prefix, lstm)
        (noffset1, nprefix1, lstm)
      } else {
        // The first branch follows a tab holding the operator, and each later branch starts a new
        // line after the prefix and operator. The offset and prefix of the result come from the
        // last branch.
        val firststm = lformat("\\tab{~A }~A", operator, lstms.head._3)
        val reststms = lstms.tail.map(t => lformat("~A~A ~A", prefix, operator, t._3))
        val lstms1 = firststm :: reststms
        val lstm = lformat("~{~A~^\\\\~%~}", lstms1)
        val noffset1 = lstms.last._1
        val nprefix1 = lstms.last._2
        (noffset1, nprefix1, lstm)
      }
    }

  def pp_latex_spar[A, B](stm: PExpr, asmp: Boolean, offset: Int, prefix: String, fitp: A, dont_indentp: Boolean,
                          begin_endp: B, text_width: Int) =
    // Parallel operators count 4 columns of width.
    pp_latex_tl[A, B]("$\\mid\\mid_s$", Spar.apply, 4, _.sparp)(stm, asmp, offset, prefix, fitp, dont_indentp, begin_endp, text_width)

  def pp_latex_apar[A, B](stm: PExpr, asmp: Boolean, offset: Int, prefix: String, fitp: A, dont_indentp: Boolean,
                          begin_endp: B, text_width: Int) =
    pp_latex_tl[A, B]("$\\mid\\mid_a$", Apar.apply, 4, _.aparp)(stm, asmp, offset, prefix, fitp, dont_indentp, begin_endp, text_width)

  def pp_latex_por[A, B](stm: PExpr, asmp: Boolean, offset: Int, prefix: String, fitp: A, dont_indentp: Boolean,
                         begin_endp: B, text_width: Int) =
    // Or operators count 3 columns of width.
    pp_latex_tl[A, B]("{\\Or}", Por.apply, 3, _.porp)(stm, asmp, offset, prefix, fitp, dont_indentp, begin_endp, text_width)

  def pp_latex_itlpor[A, B](stm: PExpr, asmp: Boolean, offset: Int, prefix: String, fitp: A, dont_indentp: Boolean,
                            begin_endp: B, text_width: Int) =
    pp_latex_tl[A, B]("{\\Or*}", Itlpor.apply, 3, _.porp)(stm, asmp, offset, prefix, fitp, dont_indentp, begin_endp, text_width)

  /**
   * The layout starts at offset 0 with an empty prefix and fitting enabled, and only the text of
   * the triple is kept.
   */
  def latex_prog(asmp: Boolean, stm: Prog): String = stm.pp_latex_stm(asmp, 0, "", true, false, false, param_latex_short_text)._3

  /* pp_latex for formula lists (thereby a formulaname is introduced) */
  def pp_latex_fmas_plus(phis: List[Expr], str: String, no: Int, text_width : Int): List[String] =
    // Numbers the formulas upward from no. Each entry is wrapped in an \ifdef whose name is built
    // from the letters of str and the converted number.
    if(phis.isEmpty) Nil
    else {
      val lfma = phis.head.pp_latex_fma(0, "", false, text_width)
      val ax_no = int_To_qhex(no, 2)
      // Puts a % after every newline in the formula's plain print, so that every line of it stays
      // a LaTeX comment.
      val com = (lformat("~A", phis.head) replace(lformat("~%"), lformat("~%%")))
      val entr = lformat("""\\ifdef{~A~A}~2%% Axiom ~A~%%~A~%~
                              \\begin{fma}\\label{~A ~A}~%~A~%\\end{fma}""",
        keep_only_letters(str), ax_no, no, com, str, no, lfma)
      entr :: pp_latex_fmas_plus(phis.tail, str, no+1, text_width)
    }

  def pp_latex_fmas_abbrevs_offset(fmas: List[Expr], abbrevs: List[(Expr,String)],
                                   offset: Int, prefix: String,
                                   fit_fmasp: Boolean,
                                   text_width : Int): String = {
    // Pairs each formula with either its abbreviation from abbrevs or its full layout, as orl
    // chooses, together with a length used for fitting.
    val xfmas = fmas.map(phi =>
      orl({ val a = assocsnd(phi, abbrevs); (a, a.length) },
        (phi.pp_latex_fma_plus(offset, prefix, false, fit_fmasp, text_width),
          latex_length(phi))))
    // With fitting, fit_pairlist groups the pairs into lines within text_width - offset. Without
    // it, each formula gets its own line.
    val lis = if (fit_fmasp) fit_pairlist(xfmas, 0, text_width - offset) else xfmas.map(List(_))
    val lines = lis.map(li => lformat("~{~A~^, ~}", fsts(li)))
    val line1 = if(lines.isEmpty) "" else lines.head
    // Lines after the first get the prefix so they line up. An empty formula list gives "".
    val rline = if(lines.isEmpty) Nil else lines.tail.map(l => lformat("~A~A", prefix, l))
    if (lines.isEmpty) ""
    else (lformat("~{~A~^, \\\\~%~}", line1 :: rline))
  }

  def pp_latex_seqlist(seqs: List[Seq], fit_fmasp: Boolean, text_width : Int): String =
    // A horizontal rule separates the sequents; none follows the last one.
    lformat("~{~A~2%~^\\vspace{-1.5ex}\\_\\hrulefill \\_~2%~}",
      seqs.map(_.pp_latex_seq(fit_fmasp, text_width)))

  // pp_latex for programs

  def pp_latex_declarations(asmp: Boolean, declls: List[Anydeclaration], text_width : Int): String =
    lformat("~{~A~^;~2%\\bigskip~2%~}", declls.map(_.pp_latex_declaration(asmp, text_width)))

  def latex_genlist(gens: List[Gen]): String = {
    val lgens = for (x <- gens) yield x.latex_gen;
    lformat("~{~A~^\\\\~}", lgens)
  }

  def latex_flist[A](ind_hyp: Boolean, additional: A, flist: List[Expr]): String =
    if (flist.isEmpty)
      ""
    else if (flist.tail.isEmpty)
      lformat("~A~%", flist.head.latex_fma(ind_hyp, ""))
    else if (!(!flist.head.diap && !flist.head.sdiap && !flist.head.boxp || !is_short_fma(ind_hyp, flist.head)))
      lformat("~A, ~A~%~A", flist.head.latex_fma(ind_hyp, ""), additional,
        latex_flist(ind_hyp, additional, flist.tail))
    else
      lformat("~A~%~A", flist.head.latex_fma(ind_hyp, ", "),
        latex_flist(ind_hyp, additional, flist.tail))

  def latex_seqlist(ind_hyp: Boolean, seqlist: List[Seq]): String =
    if (seqlist.isEmpty) ""
    else if (seqlist.tail.isEmpty) lformat("~A~%", seqlist.head.latex_seq(ind_hyp))
    else lformat("~A~%\\_\\hrulefill \\_~%~A", seqlist.head.latex_seq(ind_hyp),
      latex_seqlist(ind_hyp, seqlist.tail))

  /**
   * Each procedure declaration gets its own minipage, preceded by \bigskip.
   */
  def latex_pdll_h(ll: List[Procdecl]): String =
    if (ll.isEmpty) ""
    else lformat("\\bigskip~2%\\begin{minipage}{\\textwidth}~%~A~%\\end{minipage}~2%~A",
      ll.head.latex_procdecl(false), latex_pdll_h(ll.tail))

  /**
   * The formula at position indhyp prints as H, and when actpos reaches from, the to - from
   * formulas starting there collapse into Γ. For example, with five formulas, from 1, to 3 and
   * indhyp 4, the result is "f0, Γ, f3, H". After the collapse, from and to become 0.
   */
  def latex_short_flist(flist: List[Expr], actpos: Int, indhyp: Int, from: Int, to: Int): String =
    if (flist.isEmpty) ""
    else if (actpos == from) {
      val newflist = flist.drop(to - from)
      if (newflist.isEmpty)
        "$\\Gamma$"
      else
        lformat("$\\Gamma$, ~A", latex_short_flist(newflist, to, indhyp, 0, 0))
    } else if (flist.tail.isEmpty)
      if (actpos == indhyp) "H" else flist.head.latex_short_fma
    else if (actpos == indhyp) lformat("H, ~A", latex_short_flist(flist.tail, actpos + 1, indhyp, from, to))
    else lformat("~A, ~A", flist.head.latex_short_fma, latex_short_flist(flist.tail, actpos + 1, indhyp, from, to))

}
