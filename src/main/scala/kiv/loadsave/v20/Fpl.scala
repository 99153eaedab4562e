package kiv.loadsave.v20

import kiv.expr._
import kiv.util._
import kiv.prog._

case class Fpl(xfvalueparams : List[Expr], xfvarparams : List[Expr], fprocparams : List[Proc]) extends KivType {
  /**
   * Builds kiv.prog.Fpl from the value and var parameters (variables); the current class has out
   * parameters (empty here) instead of procedure parameters, so an object with them is refused.
   */
  def convert = if (fprocparams.isEmpty) kiv.prog.Fpl(xfvalueparams.map(_.asInstanceOf[Xov]), xfvarparams.map(_.asInstanceOf[Xov]), Nil) else throw kiv.basic.Fileerror(List("Saved object of version 20 with procedure parameters: they have no place in the current class"))
}
