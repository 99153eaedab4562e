package kiv

/** the LaTeX printers under the names their callers use */
package object latex {
  val latexsym: LatexSym.type = LatexSym
  val latexprint: LatexPrint.type = LatexPrint
  val latexspecification: LatexSpecification.type = LatexSpecification
  val latexbasic: LatexBasic.type = LatexBasic
  val latexsequent: LatexSequent.type = LatexSequent
  /** the html links, the same object as kiv.util.htmlfct */
  val htmlfct: kiv.util.htmlfct.type = kiv.util.htmlfct
}
