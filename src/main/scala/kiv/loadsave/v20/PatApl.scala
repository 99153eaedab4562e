package kiv.loadsave.v20

import kiv.mvmatch._
import kiv.util._
import kiv.prog._

case class PatApl(patavalueparams : List[PatExpr], patavarparams : List[PatExpr], pataprocparams : List[Proc]) extends KivType {
  /**
   * Only value and var parameters are patterns; procedure parameters stay plain Proc.
   */
  def convert = kiv.mvmatch.PatApl(patavalueparams, patavarparams, pataprocparams)
}
