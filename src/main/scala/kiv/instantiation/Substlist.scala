package kiv.instantiation

import kiv.expr.{CvarsSubstlist, Expr, SubstTermSubstlist, Xov}
import kiv.mvmatch.{ApplySubstRuleargsModspecSubstlist, MatchRuleargsModspecSubstlist}
import kiv.util.{KivType, RenamingFctSubstlist}

/**
 * A substitution as two parallel lists: the variables and the terms they are replaced by.
 */
case class Substlist(suvarlist: List[Xov], sutermlist: List[Expr]) extends KivType
  with ApplySubstRuleargsModspecSubstlist with CvarsSubstlist with MatchRuleargsModspecSubstlist
  with RenamingFctSubstlist with SubstTermSubstlist

object Substlist {
  val empty_substlist: Substlist = Substlist(Nil, Nil)
}
