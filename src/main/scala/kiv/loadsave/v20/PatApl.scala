package kiv.loadsave.v20

import kiv.mvmatch._
import kiv.util._
import kiv.prog._

case class PatApl(patavalueparams : List[PatExpr], patavarparams : List[PatExpr], pataprocparams : List[Proc]) extends KivType {
  /**
   * Only value and var parameters are patterns; the current class has out parameters (empty here)
   * instead of procedure parameters, so an object with procedure parameters is refused.
   */
  def convert = if (pataprocparams.isEmpty) kiv.mvmatch.PatApl(patavalueparams, patavarparams, Nil) else throw kiv.basic.Fileerror(List("Saved object of version 20 with procedure parameters: they have no place in the current class"))
}
