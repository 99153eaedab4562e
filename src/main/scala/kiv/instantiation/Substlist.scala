package kiv.instantiation

import kiv.expr.{CvarsSubstlist, Expr, SubstTermSubstlist, Xov}
import kiv.mvmatch.{ApplySubstRuleargsModspecSubstlist, MatchRuleargsModspecSubstlist}
import kiv.signature.{Currentsig, currentsigfct}
import kiv.util.{KivType, RenamingFctSubstlist}

/**
 * A substitution as two parallel lists: the variables and the terms they are replaced by.
 */
case class Substlist(suvarlist: List[Xov], sutermlist: List[Expr]) extends KivType
  with ApplySubstRuleargsModspecSubstlist with CvarsSubstlist with MatchRuleargsModspecSubstlist
  with RenamingFctSubstlist with SubstTermSubstlist with kiv.latex.LatexPrintSubstlist {
  /** the variables as expressions, to be merged with the terms */
  def xsuvarlist: List[Expr] = suvarlist

  /** whether both substitute the same terms for the same variables, in any order */
  def equal_substlp(other: Substlist): Boolean =
    suvarlist.length == other.suvarlist.length &&
      suvarlist.zip(sutermlist).forall(p => other.suvarlist.zip(other.sutermlist).contains(p))

  /** the signature with the symbols of the variables and the terms */
  def cursig(sht: Currentsig): Currentsig =
    currentsigfct.cursig_nconc(currentsigfct.cursig_exprs(suvarlist ::: sutermlist), sht)
}

object Substlist {
  val empty_substlist: Substlist = Substlist(Nil, Nil)
}
