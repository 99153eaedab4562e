/*
 * Renders an operation representation as a three-column LaTeX tabular row.
 */
package kiv.latex

import kiv.module.Operationrep
import kiv.printer.prettyprint

trait LatexSpecificationOperationrep {
  this : Operationrep =>

  def latex_oprep : String = prettyprint.lformat("~A & implements & ~A;",
     latexsym.latex(proc),
     latexsym.latex(if(constrepp) const.constsym else if (fctrepp) fct.fctsym else prd.prdsym, 2))

}
