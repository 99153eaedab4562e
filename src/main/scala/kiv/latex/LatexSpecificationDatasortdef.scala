/*
 * Renders a data sort definition as LaTeX, with the sort type, the constructors and the ":=" or
 * "=" marker.
 */
package kiv.latex

import kiv.printer.prettyprint
import kiv.spec.Datasortdef

trait LatexSpecificationDatasortdef {
  this: Datasortdef =>

  def latex_datasortdef: String = {
    val so = sort
    val lco_defs = constructordeflist.map(cod => cod.latex_constructordef)
    // Each constructor's LaTeX must be computed first, and head needs at least one. One
    // constructor gives a single "sort = c;" line. Otherwise the first constructor follows the
    // sort after a tab stop, and each later constructor goes on its own "|" line aligned at
    // \tab{=}.
    if (lco_defs.length == 1) prettyprint.lformat("~A ~A ~A;\\\\~%",
      so.toType.latex_type, if (datasortsetdefp) ":=" else "=", lco_defs.head)
    else prettyprint.lformat("~A ~A\\tab{$|$}\\ ~A\\\\~%~{{} $|$\\tab{=}~A\\\\~%~}{} ;\\\\~%",
      so.toType.latex_type, if (datasortsetdefp) ":=" else "=", lco_defs.head, lco_defs.tail)
  }

  /** (symbol, comment) in LaTeX for the sort, its constructors and selectors that have a comment */
  def datasortdef_symcomments: List[(String, String)] =
    ((sort.latex_type, datasortcomment) ::
      constructordeflist.flatMap(c => (latexsym.latex(c.constructorop), c.constructorcomment) ::
        c.selectorlist.map(s => (latexsym.latex(s.selectorfct), s.selectorcomment))))
      .filter(_._2 != "").map(p => (p._1, latexsym.latex(p._2)))

}
