package kiv.loadsave.v20

import kiv.expr._
import kiv.util._

case class Mode(mvalueparams : List[Type], mvarparams : List[Type], mprocparams : List[kiv.prog.Mode]) extends KivType {
  /**
   * Value and var parameters are types; procedure parameters are already kiv.prog.Mode.
   */
  def convert = kiv.prog.Mode(mvalueparams, mvarparams, mprocparams)
}
