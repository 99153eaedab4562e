/*
 * Renders an identity representation as a LaTeX tabular row: procedure, colon, sort.
 */
package kiv.latex

import kiv.module.Idrep
import kiv.printer.prettyprint

trait LatexSpecificationIdrep {
  this : Idrep =>

  def latex_idrep : String = prettyprint.lformat("~A & : & ~A;", latexsym.latex(proc), latexsym.latex(sort))

}
