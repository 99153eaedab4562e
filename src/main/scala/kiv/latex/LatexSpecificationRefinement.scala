/*
 * Builds the LaTeX text of a refinement: a bold heading followed by up to three tabular sections,
 * for sort, operation and equality representations, each filled with the rows the
 * per-representation latex methods return.
 */
package kiv.latex

import kiv.module.Refinement
import kiv.printer.prettyprint

trait LatexSpecificationRefinement {
  this : Refinement =>

  def latex_refinement : String = {
    // An empty list yields an empty string, so that section's heading and table are left out.
    val so_rens = if(sortreplist.isEmpty) "" else
      // The ~{~A~^\\\\~%~} directive joins the rows with a LaTeX line break between them, none
      // after the last.
      prettyprint.lformat("{\\bf representation of sorts}\\\\~%~\n                               \\begin{tabular}{lcl}~%~\n                               ~{~A~^\\\\~%~}~%~\n                               \\end{tabular}\\\\~%", sortreplist.map(_.latex_sortrep))
    val op_rens = if(operationreplist.isEmpty) "" else
      prettyprint.lformat("{\\bf representation of operations}\\\\~%~\n                               \\begin{tabular}{lcl}~%~\n                               ~{~A~^\\\\~%~}~%~\n                               \\end{tabular}\\\\~%", operationreplist.map(_.latex_oprep))
    val eq_rens = if(idreplist.isEmpty) "" else
      prettyprint.lformat("{\\bf equality}\\\\~%~\n                               \\begin{tabular}{lcl}~%~\n                               ~{~A~^\\\\~%~}~%~\n                               \\end{tabular}\\\\~%", idreplist.map(_.latex_idrep))
    prettyprint.lformat ("{\\bf refinement}\\\\~%~A~A~A", so_rens, op_rens, eq_rens)
  }

}
