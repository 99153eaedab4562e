/*
 * Builds the LaTeX body of a signature from eight sections in a fixed order: sorts, constants,
 * functions, predicates, procedures, variables, partial functions and partial predicates. Each
 * section is rendered by latexspecification. A line break is placed between sections based on
 * which sections are empty.
 */
package kiv.latex

import kiv.printer.prettyprint
import kiv.signature.Signature

trait LatexSpecificationSignature {
  this: Signature =>

  def latex_signature_intern: String = {
    val sos = sortlist; val cos = constlist; val fos = fctlist; val pos = prdlist; val prc = proclist
    val vos = varlist
    val pfos = partialfctlist; val ppos = partialprdlist
    // Keeps only NumOp elements, so other Expr kinds in a list are not rendered. Procedures and
    // variables are passed unfiltered.
    def ops(l : List[kiv.expr.Expr]) = l.collect { case o : kiv.expr.NumOp => o }
    // The emptiness flags follow the section order used in the output, so index i gives the break
    // after section i.
    val emsli = List(sos.isEmpty, cos.isEmpty, fos.isEmpty, pos.isEmpty, prc.isEmpty, vos.isEmpty,
      pfos.isEmpty, ppos.isEmpty)
    val lsortdefs = latexspecification.latex_sortdefs(sos.map(s => s.toType))
    val lconstdefs = latexspecification.latex_constdefs(ops(cos))
    val lfctdefs = latexspecification.latex_fctdefs(ops(fos))
    val lprddefs = latexspecification.latex_prddefs(ops(pos))
    val lprcdefs = latexspecification.latex_procdefs(prc)
    val lvardefs = latexspecification.latex_vardefs(vos)
    val lpfctdefs = latexspecification.latex_pfctdefs(ops(pfos))
    val lpprddefs = latexspecification.latex_pprddefs(ops(ppos))
    // a line break goes between two sections only if this one and a later one are non-empty
    val betw1 = !emsli.head && emsli.tail.contains(false)
    // For example, with only sorts and variables non-empty, betw1 is true and betw6 is false, so
    // exactly one break appears. The last section needs no flag.
    val betw2 = !emsli(1) && (emsli.drop(2) contains false)
    val betw3 = !emsli(2) && (emsli.drop(3) contains false)
    val betw4 = !emsli(3) && (emsli.drop(4) contains false)
    val betw5 = !emsli(4) && (emsli.drop(5) contains false)
    val betw6 = !emsli(5) && (emsli.drop(6) contains false)
    val betw7 = !emsli(6) && (emsli.drop(7) contains false)
    prettyprint.lformat("~A~A~A~A~A~A~A~A~A~A~A~A~A~A~A", lsortdefs,
      if (betw1) prettyprint.lformat("\\\\~%") else "", lconstdefs,
      if (betw2) prettyprint.lformat("\\\\~%") else "", lfctdefs,
      if (betw3) prettyprint.lformat("\\\\~%") else "", lprddefs,
      if (betw4) prettyprint.lformat("\\\\~%") else "", lprcdefs,
      if (betw5) prettyprint.lformat("\\\\~%") else "", lvardefs,
      if (betw6) prettyprint.lformat("\\\\~%") else "", lpfctdefs,
      if (betw7) prettyprint.lformat("\\\\~%") else "", lpprddefs)
  }

}
