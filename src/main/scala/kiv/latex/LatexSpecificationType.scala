package kiv.latex

import kiv.expr.Type

/** LaTeX for types (in signatures and declarations) */
trait LatexSpecificationType {
  self: Type =>

  /** the type in text mode: sorts by name, function types bracketed */
  def latex_type: String = LatexSym.latex(this)

  /** an argument type of a function (a function type stays in brackets) */
  def latex_basictype: String = LatexSym.latex(this)
}
