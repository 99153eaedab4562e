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
 * the lemmas changed or added since it was last saved, and the lemmas this user has locked.
 */
case class Lemmabase(thelemmas: List[Lemmainfo],
                     lemmadir: Directory,
                     extralemmabase: Extralemmabase,
                     lemmadecls: List[(String, Pdl, String)],
                     savelemmasp: Boolean,
                     basemodifiedp: Boolean,
                     modifiedlemmas: List[String],
                     addedlemmas: List[String],
                     ownlockedlemmas: List[String])
  extends KivType with LemmaFctLemmabase with CheckProofsLemmabase with CutRulesLemmabase with ElimLemmabase
    with ForwardLemmabase with HtmlLemmabase with ReplayLemmabase with SimplifiercmdLemmabase with ShowDavinciLemmabase
    with DevprovedLemmabase with LoadLemmabase with ModreloadLemmabase with ReloadLemmabase with ReloadUnitLemmabase
    with TreeFctLemmabase with QvtLemmabase with QvtadjustLemmabase with ForwardFctLemmabase with GenerateRulesLemmabase with kiv.latex.LatexPrintLemmabase with kiv.util.StatisticLemmabase with LemmabaseFct with RenameLemmabase with RulesLemmabase {

  def setThelemmas(x: List[Lemmainfo]): Lemmabase = copy(thelemmas = x)
  def setLemmadir(x: Directory): Lemmabase = copy(lemmadir = x)
  def setExtralemmabase(x: Extralemmabase): Lemmabase = copy(extralemmabase = x)
  def setLemmadecls(x: List[(String, Pdl, String)]): Lemmabase = copy(lemmadecls = x)
  def setSavelemmasp(x: Boolean): Lemmabase = copy(savelemmasp = x)
  def setBasemodifiedp(x: Boolean): Lemmabase = copy(basemodifiedp = x)
  def setModifiedlemmas(x: List[String]): Lemmabase = copy(modifiedlemmas = x)
  def setAddedlemmas(x: List[String]): Lemmabase = copy(addedlemmas = x)
  def setOwnlockedlemmas(x: List[String]): Lemmabase = copy(ownlockedlemmas = x)

  /**
   * Saves the base in dir: first the proofs and proof infos held in memory that still have to be
   * saved (to the proof and info files of their lemmas), then the base without them. Returns the
   * base with nothing left to save.
   */
  def save_lemmabase(dir: Directory): Lemmabase = {
    val lemmas = thelemmas.map(linfo => {
      if (linfo.savetreep && linfo.proofstoredp)
        kiv.gui.file.til_ok("Saving the proof of " + linfo.lemmaname)(
          kiv.fileio.file.save_obj(linfo.lemmaproof, dir.truename + linfo.prooffilename))
      if (linfo.saveinfosp && linfo.infosstoredp)
        kiv.gui.file.til_ok("Saving the proof info of " + linfo.lemmaname)(
          kiv.fileio.file.save_obj(linfo.lemmaproofinfo, dir.truename + linfo.infofilename))
      linfo.setSavetreep(false).setSaveinfosp(false)
    })
    val saved = setThelemmas(lemmas).setLemmadir(dir).setSavelemmasp(false).setBasemodifiedp(false)
      .setModifiedlemmas(Nil).setAddedlemmas(Nil)
    basicfuns.save_lemmabase_til_ok(saved.remove_trees_from_base, dir)
    saved
  }

  /**
   * Whether using one of the lemmas in the proof of proofname gives a cycle: the lemma is
   * proofname or uses it (directly or through other lemmas whose goal is still valid).
   */
  def lemmas_cyclic_for_current_proofp(names: List[String], proofname: String): Boolean = {
    val graph = thelemmas.map(x => (x.lemmaname, if (x.weakvalidp) x.usedlemmas else Nil)).toMap
    def reaches(from: List[String], seen: Set[String]): Boolean = from match {
      case Nil => false
      case n :: rest =>
        n == proofname || (if (seen.contains(n)) reaches(rest, seen) else reaches(graph.getOrElse(n, Nil) ::: rest, seen + n))
    }
    reaches(names, Set())
  }
  /** fails if using the lemma in the current proof gives a cycle */
  def detect_cycle_fail(lem_name: String, sysinfo: kiv.kivstate.Systeminfo): Unit =
    detect_cycle_fail_some(List(lem_name), sysinfo)
  def detect_cycle_fail_some(lem_names: List[String], sysinfo: kiv.kivstate.Systeminfo): Unit =
    if (lemmas_cyclic_for_current_proofp(lem_names, sysinfo.proofname))
      kiv.util.basicfuns.print_error_fail(kiv.printer.prettyprint.lformat(
        "Using ~{~A~^, ~} in the proof of ~A gives a cycle.", lem_names, sysinfo.proofname))

  /** the lemmas by kind of goal */
  def theseqlemmas: List[Lemmainfo] = thelemmas.filter(_.lemmagoal.seqgoalp)
  def thedecllemmas: List[Lemmainfo] = thelemmas.filter(_.lemmagoal.declgoalp)
  def thegenlemmas: List[Lemmainfo] = thelemmas.filter(_.lemmagoal.gengoalp)
  def thenoethlemmas: List[Lemmainfo] = thelemmas.filter(_.lemmagoal.noethgoalp)
  def thejavalemmas: List[Lemmainfo] = thelemmas.filter(_.lemmagoal.javagoalp())
  /** the Java type declaration axioms */
  def javatypelinfos_of_base: List[Lemmainfo] = thelemmas.filter(_.lemmatype.is_javatypedeclaxiomtype)
  /** the Java classes of the Java type declaration goals */
  def javaclasses_of_base(): List[kiv.java.Jktypedeclaration] =
    thejavalemmas.flatMap(_.lemmagoal.goaltds.jktypedecls)

  /** the generation principles of the base */
  def get_all_gens_from_base(): List[kiv.spec.Gen] = thegenlemmas.map(_.lemmagoal.goalgen)
  /* the heuristics information of the specification */
  def get_lprds_from_base: List[kiv.expr.Expr] = get_specheuinfo_base.prdslot
  def get_prds: List[kiv.expr.Expr] = get_specheuinfo_base.prdslot
  def get_sizefcts: List[kiv.expr.Expr] = get_specheuinfo_base.sizeslot
  def get_constrfcts: List[kiv.expr.Expr] = get_specheuinfo_base.constrslot

  /* the rules of the base by feature */
  def simprules_from_base: List[Lemmainfo] = theseqlemmas.filter(_.is_simprule)
  def localsimprules_from_base: List[Lemmainfo] = theseqlemmas.filter(_.is_localsimprule)
  def forwardrules_from_base: List[Lemmainfo] = theseqlemmas.filter(_.is_forwardrule)
  def localforwardrules_from_base: List[Lemmainfo] = theseqlemmas.filter(_.is_localforwardrule)
  def elimrules_from_base: List[Lemmainfo] = theseqlemmas.filter(_.is_elimrule)
  def cutrules_from_base: List[Lemmainfo] = theseqlemmas.filter(_.is_cutrule)
  def localcutrules_from_base: List[Lemmainfo] = theseqlemmas.filter(_.is_localcutrule)

  /**
   * The version of the base: 0 for a base still in the form of the old simplifier (without extra
   * information, or with lemmas whose features are kept in the old forms), 1 otherwise.
   */
  def lemmaversion: Version =
    if (extralemmabase.noextralemmabasep ||
        thelemmas.exists(l => l.extralemmainfo.simplemmap || l.extralemmainfo.bothsimplemmap || l.extralemmainfo.simpelimlemmap))
      Version(0)
    else Version(1)
}

object Lemmabase {
  /** the empty lemma base */
  val default_lemmabase: Lemmabase = Lemmabase(Nil, Directory.null_directory, Extralemmabaselist(Nil), Nil, false, false, Nil, Nil, Nil)
}
