package kiv.loadsave.v20

import kiv.expr._
import kiv.util._
import kiv.prog._

case class Apl(avalueparams : List[Expr], avarparams : List[Expr], aprocparams : List[Proc]) extends KivType {
  /**
   * Builds kiv.prog.Apl from the same three lists, in the same order.
   */
  def convert = kiv.prog.Apl(avalueparams, avarparams, aprocparams)
}
