package kiv.loadsave.v20

import kiv.expr._
import kiv.util._
import kiv.prog._

case class Apl(avalueparams : List[Expr], avarparams : List[Expr], aprocparams : List[Proc]) extends KivType {
  /**
   * Builds kiv.prog.Apl from the value and var parameters; the current class has out parameters
   * (empty here) instead of procedure parameters, so an object with procedure parameters is refused.
   */
  def convert = if (aprocparams.isEmpty) kiv.prog.Apl(avalueparams, avarparams, Nil) else throw kiv.basic.Fileerror(List("Saved object of version 20 with procedure parameters: they have no place in the current class"))
}
