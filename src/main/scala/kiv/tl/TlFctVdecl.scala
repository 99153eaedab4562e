/*
 * Turns a declaration into a formula: the variable, its negation, or variable equals term.
 */
package kiv.tl

import kiv.expr.Expr
import kiv.prog.Vdecl
import kiv.expr.exprfuns.{mkneg, mkeq}

trait TlFctVdecl
{ this:Vdecl =>
  def tl_vardecl2eq: Expr = if (term.truep) vari else if (term.falsep) mkneg(vari) else mkeq(vari,term)
}
