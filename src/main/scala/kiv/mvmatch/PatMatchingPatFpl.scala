package kiv.mvmatch

import kiv.prog._
import kiv.util.basicfuns._

import patmatching._

trait PatMatchingPatFpl {
  self : PatFpl =>

  def patmatch(cobj : Fpl, matcher: List[PatMatch]): List[PatMatch] =
    // Procedure parameters must be equal; value parameters are matched before variable parameters.
    if(patfprocparams != cobj.fprocparams) fail 
    else patmatch_exprlist(patfvarparams, cobj.fvarparams, patmatch_exprlist(patfvalueparams, cobj.fvalueparams, matcher))
}
