/*
 * Builds a LaTeX minipage that describes a module-specific rule entry, working on its internal
 * form. It reads the needed and forbidden formulas for each side of the sequent, the rule name and
 * arguments, and two flags. These become a fixed sequence of lines, or a single "Unknown rule"
 * block when both flags are set.
 */
package kiv.latex

import kiv.latex.latexsequent._
import kiv.latex.latexsym._
import kiv.heuristic._
import kiv.printer.prettyprint._



trait LatexPrintModulespecificentries { self : Modulespecificentries =>

  def latex_modspec_rule : String =
   {  val ru = if (modspecinternp) this else convert_to_intern_modspec;
      val fmas1 = ru.neededantfmas;
      val fmas2 = ru.neededsucfmas;
      val fmas3 = ru.forbiddenantfmas;
      val fmas4 = ru.forbiddensucfmas;
      val runa =  ru.rulename;
      val ruarg = ru.ruleargs;
      val bo1 =   ru.modspecbool1;
      val bo2 =   ru.modspecbool2;
      // The needed lines always appear, with "-" standing for an empty list, whereas the forbidden
      // lines are dropped entirely when their list is empty.
      val tf1 =  lformat("Needed left: ~A \\\\~%", if (fmas1.isEmpty) "-" else latex_flist(true, "", fmas1))
      val tf2 =  lformat("Needed right: ~A \\\\~%", if (fmas2.isEmpty) "-" else latex_flist(true, "", fmas2))
      val tf3 =  if (fmas3.isEmpty) "" else lformat("Forbidden left: ~A \\\\~%", latex_flist(true, "", fmas3))
      val tf4 =  if (fmas4.isEmpty) "" else lformat("Forbidden right: ~A \\\\~%", latex_flist(true, "", fmas4))
      val truna = lformat("Rule: ~A \\\\", latex(runa))
      val targ = if (ruarg.emptyargp) "" else lformat("With arguments: ~A \\\\~%", ruarg.latex_rulearg)
      // The two flags choose when the rule applies: (false,false) gives always, (true,false) once
      // with same instance, and (false,true) once.
      val whenp =  lformat("Apply rule: {\\em ~A}~%", if (!bo1 && !bo2) "always"
                                                      else if (bo1 && !bo2) "once with same instance"
                                                      else if (!bo1 && bo2) "once"
                                                      else "don't know")
      // When both flags are true, none of the prepared lines is printed.
      if (bo1 && bo2) lformat("\\begin{minipage}{0.8\\textwidth}~%{\\em Unknown rule}~%\\end{minipage}~%") 
      else 
        lformat("\\begin{minipage}{0.8\\textwidth}~%~A~A~A~A~A~A~A\\end{minipage}~%",
            tf1, tf2, tf3, tf4, truna, targ, whenp)
    }
}
