/*
 * Renders a sort representation as a LaTeX tabular row: import sort implements export sort.
 */
package kiv.latex

import kiv.module.Sortrep
import kiv.printer.prettyprint

trait LatexSpecificationSortrep {
  this : Sortrep =>

  def latex_sortrep : String = prettyprint.lformat("~A & implements & ~A;", latexsym.latex(importsort), latexsym.latex(exportsort))

}
