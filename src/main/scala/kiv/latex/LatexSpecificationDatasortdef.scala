package kiv.latex

import kiv.printer.prettyprint
import kiv.spec.Datasortdef

trait LatexSpecificationDatasortdef {
  this: Datasortdef =>

  def latex_datasortdef: String = {
    val so = sort
    val lco_defs = constructordeflist.map(cod => cod.latex_constructordef)
    // constructordeflist must be non-empty because head is taken in both branches. ":=" is used
    // when datasortsetdefp holds.
    if (lco_defs.length == 1) prettyprint.lformat("~A ~A ~A;\\\\~%",
      so.toType.latex_type, if (datasortsetdefp) ":=" else "=", lco_defs.head)
    else prettyprint.lformat("~A ~A\\tab{$|$}\\ ~A\\\\~%~{{} $|$\\tab{=}~A\\\\~%~}{} ;\\\\~%",
      so.toType.latex_type, if (datasortsetdefp) ":=" else "=", lco_defs.head, lco_defs.tail)
  }

}
