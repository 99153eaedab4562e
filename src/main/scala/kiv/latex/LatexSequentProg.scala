package kiv.latex

import kiv.expr.{NumOp, Op}
import kiv.instantiation.Substlist
import kiv.prog._
import kiv.printer.prettyprint.lformat
import kiv.latex.LatexBasic._

/** LaTeX of a variable declaration of let/var: "x = t" resp. "x = ?" */
trait LatexSequentVdecl {
  self: Vdecl =>

  def latex_vardecl: String =
    if (vardeclp) lformat("~A = ~A", vari.latex_term, term.latex_term)
    else lformat("~A = ?", vari.latex_term)
}

/** LaTeX of a procedure declaration: "p(values; references) begin body end" in a tabbing environment */
trait LatexSequentProcdecl {
  self: Procdecl =>

  private def latex_head: String =
    if (procdeclcp)
      lformat("~A(~A~A)", LatexSym.latex(proc), latex_termlist(fpl.fvalueparams),
              if (fpl.fvarparams.isEmpty) "" else lformat("; ~A", latex_termlist(fpl.fvarparams)))
    else LatexSym.latex(procsym.symstring)

  /** the declaration with its body on one line or, if long, in lines */
  def latex_procdecl(asmp: Boolean): String =
    pp_latex_procdecl(asmp, if (is_short_procdecl(this)) 2 * param_latex_short_text else param_latex_short_text)

  /** the declaration laid out for lines of text_width characters */
  def pp_latex_procdecl(asmp: Boolean, text_width: Int): String = {
    val head = latex_head
    val (_, _, body) = prog.pp_latex_stm(asmp, 2, "\\tab{~~}", true, false, false, text_width)
    lformat("\\begin{tabbing}~%~A \\\\~%~A\\\\~%\\tab{~~}~A \\\\~%~A~%\\end{tabbing}",
            head, "{\\bf begin}", body, "{\\bf end}")
  }
}

/** LaTeX of a declaration of a specification (its procedure declaration) */
trait LatexSequentAnydeclaration {
  self: Anydeclaration =>

  def pp_latex_declaration(asmp: Boolean, text_width: Int): String =
    lformat("~A~A", if (declcomment == "") "" else lformat("\\% ~A\\\\~%", LatexSym.latex(declcomment)),
            declprocdecl().pp_latex_procdecl(asmp, text_width))
}

/** LaTeX of a list of procedure declarations */
trait LatexSequentPdl {
  self: Pdl =>

  def pp_latex_pdl(text_width: Int): String = LatexSequent.pp_latex_pdl(if (pdl1p) procdecllist1 else if (pdl3p) procdecllist1 ::: procdecllist2 else Nil, text_width)
}

/** LaTeX of a substitution: " with x $\leftarrow$ t, ..." (nothing for the empty one) */
trait LatexPrintSubstlist {
  self: Substlist =>

  /** with breakp every pair after the first goes on a line of its own, starting with prefix */
  def pp_latex_substlist(prefix: String, breakp: Boolean): String =
    if (suvarlist.isEmpty) ""
    else {
      val pairs = suvarlist.zip(sutermlist).map { case (v, t) => lformat("~A $\\leftarrow$ ~A", v.latex_term, t.latex_term) }
      lformat(" with ~{~A~^~A~}", pairs.head :: pairs.tail.flatMap(p => List(if (breakp) lformat(",\\\\~%~A", prefix) else ", ", p)))
    }
}

/** LaTeX of a procedure in a signature: "p : values ; references \Imp results" */
trait LatexSpecificationProc {
  self: Proc =>

  def latex_procdef: String = lformat("~A : ~A;", LatexSym.latex(this), proctype.latex_proctype)
  def latex_procdef_tab: String = lformat("~A & : & ~A;", LatexSym.latex(this), proctype.latex_proctype)
}

/** LaTeX of the operations of a signature: functions, predicates, partial functions and predicates */
trait LatexSpecificationNumOp {
  self: NumOp =>

  private def lsym: String = LatexSym.latex(opsym, 2)
  private def largs: String = lformat("~{~A~^ $\\times$ ~}", argtypes.map(_.latex_basictype))

  def latex_fctdef: String = lformat("~A~A;", lsym, LatexSpecification.latex_fctdef_sorts(this))
  def latex_fctdef_tab: String = lformat("~A ~A", lsym, LatexSpecification.latex_fctdef_sorts_tab(this))
  def latex_pfctdef: String = lformat("~A : ~A $\\rightharpoonup$ ~A;", lsym, largs, targettype.latex_type)
  def latex_pfctdef_tab: String = lformat("~A & : & ~A & $\\rightharpoonup$ & ~A & ;", lsym, largs, targettype.latex_type)
  def latex_prddef: String = lformat("~A : ~A;", lsym, largs)
  def latex_prddef_tab: String = lformat("~A & : & ~A & ;", lsym, largs)
  def latex_pprddef: String = lformat("~A : ~A (partial);", lsym, largs)
  def latex_pprddef_tab: String = lformat("~A & : & ~A & (partial);", lsym, largs)
}
