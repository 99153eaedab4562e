package kiv.mvmatch

import kiv.prog._
import kiv.util.basicfuns._

import patmatching._

trait PatMatchingPatFpl {
  self : PatFpl =>

  def patmatch(cobj : Fpl, matcher: List[PatMatch]): List[PatMatch] =
    // Value parameters are matched before var and out parameters.
    patmatch_exprlist(patfoutparams, cobj.foutparams,
      patmatch_exprlist(patfvarparams, cobj.fvarparams, patmatch_exprlist(patfvalueparams, cobj.fvalueparams, matcher)))
}
