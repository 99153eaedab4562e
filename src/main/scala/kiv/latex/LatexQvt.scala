package kiv.latex

import kiv.qvt.{Qvtexpression, Qvtvariabledeclaration}

/*
 * QVT expressions and variable declarations appear in LaTeX only inside programs, which print
 * them through the pretty printer (LatexSequentPExpr.latex_compact); they have no members of
 * their own.
 */

trait LatexBasicQvtexpression {
  self: Qvtexpression =>
}

trait LatexJavaQvtexpression {
  self: Qvtexpression =>
}

trait LatexJavaQvtvariabledeclaration {
  self: Qvtvariabledeclaration =>
}
