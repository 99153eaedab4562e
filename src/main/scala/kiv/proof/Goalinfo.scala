package kiv.proof

import kiv.heuristic.Lheuinfo
import kiv.kivstate.{Indhypinfo, LemmaFctGoalinfoList}
import kiv.proofreuse.{ReuseFctGoalinfo, ReuseGoalinfo}
import kiv.util.KivType

/**
 * What the prover knows about one open goal besides its sequent: its kind and number, how many
 * of the leading antecedent/succedent formulas are main (program) formulas, the infos of these
 * formulas, the induction hypotheses, the highest formula id used, the number of side formulas,
 * the premise number of the rule that created it, its path in the proof tree, the local
 * heuristic infos, the goal type info, whether the dl simplifier made it, and whether the
 * statements of its program formulas are tracked (proof reuse).
 */
case class Goalinfo(goaltype: Goaltype,
                    goalno: Int,
                    antmainfmano: Int,
                    sucmainfmano: Int,
                    indhypinfos: List[Indhypinfo],
                    maxfmaiden: Int,
                    antfmainfos: List[Fmainfo],
                    sucfmainfos: List[Fmainfo],
                    sidefmano: Int,
                    fromrule: Int,
                    appliedindhypp: Boolean,
                    goaltreepath: Treepath,
                    lemmagoalp: Boolean,
                    localheuinfos: List[(String, Lheuinfo)],
                    goaltypeinfo: Goaltypeinfo,
                    dlsimpp: Boolean,
                    tracestmp: Boolean = false)
  extends KivType with InfoFctGoalinfo with ReuseFctGoalinfo with ReuseGoalinfo with TreeFctGoalinfo with UpdateGoalinfo {

  def setGoaltype(x: Goaltype): Goalinfo = copy(goaltype = x)
  def setGoalno(x: Int): Goalinfo = copy(goalno = x)
  def setAntmainfmano(x: Int): Goalinfo = copy(antmainfmano = x)
  def setSucmainfmano(x: Int): Goalinfo = copy(sucmainfmano = x)
  def setIndhypinfos(x: List[Indhypinfo]): Goalinfo = copy(indhypinfos = x)
  def setMaxfmaiden(x: Int): Goalinfo = copy(maxfmaiden = x)
  def setAntfmainfos(x: List[Fmainfo]): Goalinfo = copy(antfmainfos = x)
  def setSucfmainfos(x: List[Fmainfo]): Goalinfo = copy(sucfmainfos = x)
  def setSidefmano(x: Int): Goalinfo = copy(sidefmano = x)
  def setFromrule(x: Int): Goalinfo = copy(fromrule = x)
  def setAppliedindhypp(x: Boolean): Goalinfo = copy(appliedindhypp = x)
  def setGoaltreepath(x: Treepath): Goalinfo = copy(goaltreepath = x)
  def setLemmagoalp(x: Boolean): Goalinfo = copy(lemmagoalp = x)
  def setLocalheuinfos(x: List[(String, Lheuinfo)]): Goalinfo = copy(localheuinfos = x)
  def setGoaltypeinfo(x: Goaltypeinfo): Goalinfo = copy(goaltypeinfo = x)
  def setDlsimpp(x: Boolean): Goalinfo = copy(dlsimpp = x)
  def setTracestmp(x: Boolean): Goalinfo = copy(tracestmp = x)

  /** one more side formula */
  def inc_sidefmano: Goalinfo = setSidefmano(sidefmano + 1)
}

object Goalinfo {
  /** a side goal, number 1, without formula infos, at the root of the tree */
  val default_goalinfo: Goalinfo =
    Goalinfo(Sidegoaltype, 1, 0, 0, List(), 1, List(), List(), 0, 0, false, Treepath.empty_treepath, false, List(),
             Nogoaltypeinfo, false)
  /** the goal info of a used lemma */
  def lemma_goalinfo(lemname: String): Goalinfo =
    default_goalinfo.setGoaltype(Lemmagoaltype).setGoaltypeinfo(Lemmagoaltypeinfo(lemname)).setLemmagoalp(true)
  /** the goal info of a used lemma of another specification */
  def speclemma_goalinfo(info: Goaltypeinfo): Goalinfo =
    default_goalinfo.setGoaltype(Speclemmagoaltype).setGoaltypeinfo(info).setLemmagoalp(true)
  /** the info of a goal the simplifier closed */
  val simp_closedinfo: Goalinfo = default_goalinfo
}

/** a list of goal infos, with the list operations of LemmaFctGoalinfoList */
class GoalinfoList(val goalinfolist: List[Goalinfo]) extends LemmaFctGoalinfoList

object GoalinfoList {
  implicit def toGoalinfoList(goalinfolist: List[Goalinfo]): GoalinfoList = new GoalinfoList(goalinfolist)
}
