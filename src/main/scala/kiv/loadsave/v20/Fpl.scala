package kiv.loadsave.v20

import kiv.expr._
import kiv.util._
import kiv.prog._

case class Fpl(xfvalueparams : List[Expr], xfvarparams : List[Expr], fprocparams : List[Proc]) extends KivType {
  /**
   * Builds kiv.prog.Fpl from the same three lists, in the same order.
   */
  def convert = kiv.prog.Fpl(xfvalueparams, xfvarparams, fprocparams)
}
