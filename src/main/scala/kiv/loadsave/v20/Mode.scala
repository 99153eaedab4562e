package kiv.loadsave.v20

import kiv.expr._
import kiv.util._

case class Mode(mvalueparams : List[Type], mvarparams : List[Type], mprocparams : List[kiv.prog.Mode]) extends KivType {
  /**
   * Value and var parameters are types; the current class has out parameters (empty here) instead
   * of procedure parameters, so an object with procedure parameters is refused.
   */
  def convert = if (mprocparams.isEmpty) kiv.prog.Mode(mvalueparams, mvarparams, Nil) else throw kiv.basic.Fileerror(List("Saved object of version 20 with procedure parameters: they have no place in the current class"))
}
