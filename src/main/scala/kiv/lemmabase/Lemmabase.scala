package kiv.lemmabase

import kiv.command.{CheckProofsLemmabase, CutRulesLemmabase, ElimLemmabase, ForwardLemmabase, HtmlLemmabase,
  ReplayLemmabase, SimplifiercmdLemmabase}
import kiv.fileio.Directory
import kiv.gui.ShowDavinciLemmabase
import kiv.kivstate.LemmaFctLemmabase
import kiv.prog.Pdl
import kiv.project.{DevprovedLemmabase, LoadLemmabase, ModreloadLemmabase, ReloadLemmabase, ReloadUnitLemmabase}
import kiv.proof.TreeFctLemmabase
import kiv.qvt.{QvtLemmabase, QvtadjustLemmabase}
import kiv.simplifier.{ForwardFctLemmabase, GenerateRulesLemmabase}
import kiv.util.KivType

/**
 * The lemma base of a unit: its lemmas, the directory it is saved in, its extra information
 * (heuristics information, Java file dates), the local procedure declarations (name,
 * declarations, comment), whether it must be saved (savelemmasp, basemodifiedp) and the names of
 * the lemmas changed or added since it was last saved.
 */
case class Lemmabase(thelemmas: List[Lemmainfo],
                     lemmadir: Directory,
                     extralemmabase: Extralemmabase,
                     lemmadecls: List[(String, Pdl, String)],
                     savelemmasp: Boolean,
                     basemodifiedp: Boolean,
                     modifiedlemmas: List[String],
                     addedlemmas: List[String])
  extends KivType with LemmaFctLemmabase with CheckProofsLemmabase with CutRulesLemmabase with ElimLemmabase
    with ForwardLemmabase with HtmlLemmabase with ReplayLemmabase with SimplifiercmdLemmabase with ShowDavinciLemmabase
    with DevprovedLemmabase with LoadLemmabase with ModreloadLemmabase with ReloadLemmabase with ReloadUnitLemmabase
    with TreeFctLemmabase with QvtLemmabase with QvtadjustLemmabase with ForwardFctLemmabase with GenerateRulesLemmabase {

  def setThelemmas(x: List[Lemmainfo]): Lemmabase = copy(thelemmas = x)
  def setLemmadir(x: Directory): Lemmabase = copy(lemmadir = x)
  def setExtralemmabase(x: Extralemmabase): Lemmabase = copy(extralemmabase = x)
  def setLemmadecls(x: List[(String, Pdl, String)]): Lemmabase = copy(lemmadecls = x)
  def setSavelemmasp(x: Boolean): Lemmabase = copy(savelemmasp = x)
  def setBasemodifiedp(x: Boolean): Lemmabase = copy(basemodifiedp = x)
  def setModifiedlemmas(x: List[String]): Lemmabase = copy(modifiedlemmas = x)
  def setAddedlemmas(x: List[String]): Lemmabase = copy(addedlemmas = x)

  /** the lemmas by kind of goal */
  def theseqlemmas: List[Lemmainfo] = thelemmas.filter(_.lemmagoal.seqgoalp)
  def thedecllemmas: List[Lemmainfo] = thelemmas.filter(_.lemmagoal.declgoalp)
  def thegenlemmas: List[Lemmainfo] = thelemmas.filter(_.lemmagoal.gengoalp)
  def thenoethlemmas: List[Lemmainfo] = thelemmas.filter(_.lemmagoal.noethgoalp)
  def thejavalemmas: List[Lemmainfo] = thelemmas.filter(_.lemmagoal.javagoalp())
}

object Lemmabase {
  /** the empty lemma base */
  val default_lemmabase: Lemmabase = Lemmabase(Nil, Directory.null_directory, Extralemmabaselist(Nil), Nil, false, false, Nil, Nil)
}
