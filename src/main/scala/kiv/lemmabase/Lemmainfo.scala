package kiv.lemmabase

import kiv.command.HtmlLemmainfo
import kiv.gui.ShowDavinciLemmainfo
import kiv.kivstate.LemmaFctLemmainfo
import kiv.proof.{InfoFctLemmainfo, Proofinfo, Seq, Tree}
import kiv.prog.Procdecl
import kiv.project.DevprovedLemmainfo
import kiv.rule.LemmasLemmainfo
import kiv.util.KivType

import scala.language.implicitConversions

/**
 * A lemma of a lemma base: its name and goal, where it comes from (lemmatype), its comment and
 * features, why its proof is invalid (validity, empty if valid), the lemmas its proof uses, the
 * state of the proof (open main goals, number of user actions and proof steps, whether it is
 * complete and whether one exists) with the files it is saved in, and the proof tree and proof
 * info while they are held in memory (savetreep/saveinfosp: they still have to be saved).
 */
case class Lemmainfo(lemmaname: String,
                     lemmagoal: Lemmagoal,
                     lemmatype: Lemmatype,
                     lemmacomment: String,
                     extralemmainfo: Extralemmainfo,
                     validity: List[Validstate],
                     usedlemmas: List[String],
                     maingoals: List[Int],
                     useractions: Int,
                     proofsteps: Int,
                     provedp: Boolean,
                     proofexistsp: Boolean,
                     prooffilename: String,
                     lemmaproofbag: Option[Tree],
                     savetreep: Boolean,
                     infofilename: String,
                     lemmaproofinfobag: Option[Proofinfo],
                     saveinfosp: Boolean,
                     lemmainformlastproof: String)
  extends KivType with LemmaFctLemmainfo with InfoFctLemmainfo with DevprovedLemmainfo with LemmasLemmainfo
    with HtmlLemmainfo with ShowDavinciLemmainfo with kiv.latex.LatexPrintLemmainfo {

  /**
   * The lemma with some fields replaced. Besides the fields, comment stands for the comment,
   * lemmafeatures and simpfeatures for the features and history for the history (both kept in
   * extralemmainfo).
   */
  def copy(lemmaname: String = lemmaname, lemmagoal: Lemmagoal = lemmagoal, lemmatype: Lemmatype = lemmatype,
           lemmacomment: String = lemmacomment, extralemmainfo: Extralemmainfo = extralemmainfo,
           validity: List[Validstate] = validity, usedlemmas: List[String] = usedlemmas, maingoals: List[Int] = maingoals,
           useractions: Int = useractions, proofsteps: Int = proofsteps, provedp: Boolean = provedp,
           proofexistsp: Boolean = proofexistsp, prooffilename: String = prooffilename,
           lemmaproofbag: Option[Tree] = lemmaproofbag, savetreep: Boolean = savetreep, infofilename: String = infofilename,
           lemmaproofinfobag: Option[Proofinfo] = lemmaproofinfobag, saveinfosp: Boolean = saveinfosp,
           lemmainformlastproof: String = lemmainformlastproof,
           comment: String = null, lemmafeatures: List[String] = null, simpfeatures: List[String] = null,
           history: List[(String, String)] = null): Lemmainfo = {
    val feats = if (simpfeatures != null) simpfeatures else lemmafeatures
    val xinfo0 = if (feats != null) extralemmainfo.set_features_extralinfo(feats) else extralemmainfo
    val xinfo =
      if (history == null) xinfo0
      else if (history.isEmpty) Extralinfolist(xinfo0.features)
      else Extralemmainfos(List(Extralinfolist(xinfo0.features), Extralinfohist(history)))
    new Lemmainfo(lemmaname, lemmagoal, lemmatype, if (comment != null) comment else lemmacomment, xinfo, validity,
      usedlemmas, maingoals, useractions, proofsteps, provedp, proofexistsp, prooffilename, lemmaproofbag, savetreep,
      infofilename, lemmaproofinfobag, saveinfosp, lemmainformlastproof)
  }

  def setLemmaname(x: String): Lemmainfo = copy(lemmaname = x)
  def setLemmagoal(x: Lemmagoal): Lemmainfo = copy(lemmagoal = x)
  def setLemmatype(x: Lemmatype): Lemmainfo = copy(lemmatype = x)
  def setLemmacomment(x: String): Lemmainfo = copy(lemmacomment = x)
  def setExtralemmainfo(x: Extralemmainfo): Lemmainfo = copy(extralemmainfo = x)
  def setValidity(x: List[Validstate]): Lemmainfo = copy(validity = x)
  def setUsedlemmas(x: List[String]): Lemmainfo = copy(usedlemmas = x)
  def setMaingoals(x: List[Int]): Lemmainfo = copy(maingoals = x)
  def setUseractions(x: Int): Lemmainfo = copy(useractions = x)
  def setProofsteps(x: Int): Lemmainfo = copy(proofsteps = x)
  def setProvedp(x: Boolean): Lemmainfo = copy(provedp = x)
  def setProofexistsp(x: Boolean): Lemmainfo = copy(proofexistsp = x)
  def setProoffilename(x: String): Lemmainfo = copy(prooffilename = x)
  def setLemmaproofbag(x: Option[Tree]): Lemmainfo = copy(lemmaproofbag = x)
  def setSavetreep(x: Boolean): Lemmainfo = copy(savetreep = x)
  def setInfofilename(x: String): Lemmainfo = copy(infofilename = x)
  def setLemmaproofinfobag(x: Option[Proofinfo]): Lemmainfo = copy(lemmaproofinfobag = x)
  def setSaveinfosp(x: Boolean): Lemmainfo = copy(saveinfosp = x)
  def setLemmainformlastproof(x: String): Lemmainfo = copy(lemmainformlastproof = x)

  /** the comment (under its short name) */
  def comment: String = lemmacomment
  /** the features of the lemma ("simp", "elim", "forward", ...) */
  def simpfeatures: List[String] = extralemmainfo.features
  def lemmafeatures: List[String] = simpfeatures
  /** the history of the lemma: what happened when */
  def histinfo: List[(String, String)] = extralemmainfo.histinfo
  def history: List[(String, String)] = histinfo

  /** the goal of the same kind without contents */
  def goal_To_nogoal: Lemmagoal = lemmagoal.goal_To_nogoal

  /** the sequent of a theorem */
  def thelemma: Seq = lemmagoal.goalseq
  /** the declaration of a declaration lemma */
  def thedecllemma: Procdecl = lemmagoal.goaldecl

  /** whether the proof of the lemma is valid */
  def validp: Boolean = validity.isEmpty
  def strongvalidp: Boolean = validity.isEmpty
  /** whether the goal of the lemma is still over the current signature (its uses still count) */
  def weakvalidp: Boolean = !is_siginvalid
  def is_userlemma: Boolean = lemmatype.userlemmap
  /** the sequent with the features (as the simplifier takes its rules) */
  def thelemmawithfeatures: kiv.simplifier.SeqWithFeatures = kiv.simplifier.SeqWithFeatures(thelemma, linfo_features)
  def is_axiom: Boolean = lemmatype.axiomlemmap || lemmatype.javaaxiomtypep || lemmatype.generatedjavaaxiomtypep ||
    lemmatype.staticcheckedjavaaxiomtypep || lemmatype.javalemmatypep
  /** a proof obligation: it must be proved for the unit to be proved */
  def mustbeprovedp: Boolean = lemmatype.obligationlemmap
  def is_copied_lemma: Boolean = simpfeatures.contains("copied")
  def is_simprule: Boolean = lemmagoal.seqgoalp && extralemmainfo.is_simpstuff_linfo_gen("simp", lemmaname)
  def is_localsimprule: Boolean = lemmagoal.seqgoalp && extralemmainfo.is_simpstuff_linfo_gen("localsimp", lemmaname)
  def is_elimrule: Boolean = lemmagoal.seqgoalp && extralemmainfo.is_simpstuff_linfo_gen("elim", lemmaname)
  def is_forwardrule: Boolean = lemmagoal.seqgoalp && extralemmainfo.is_simpstuff_linfo_gen("forward", lemmaname)
  def is_localforwardrule: Boolean = lemmagoal.seqgoalp && extralemmainfo.is_simpstuff_linfo_gen("localforward", lemmaname)
  def is_varelimrule: Boolean = lemmagoal.seqgoalp && extralemmainfo.is_simpstuff_linfo_gen("varelim", lemmaname)
  /** a simplifier, forward or elimination rule (global or local) */
  def is_sfe_rule: Boolean = is_simprule || is_localsimprule || is_forwardrule || is_localforwardrule || is_elimrule
  def is_cutrule: Boolean = lemmagoal.seqgoalp && extralemmainfo.is_simpstuff_linfo_gen("cut", lemmaname)
  def is_localcutrule: Boolean = lemmagoal.seqgoalp && extralemmainfo.is_simpstuff_linfo_gen("localcut", lemmaname)

  /** the name a lemma without name gets (made unique with a number later): ax, vc or lem */
  def default_prefix_noname: String = if (is_axiom) "ax" else if (mustbeprovedp) "vc" else "lem"
  /** the lemma, named with the default prefix if it has no name */
  def equip_linfo_with_prefix_if_noname: Lemmainfo =
    if (lemmaname == "") setLemmaname(default_prefix_noname) else this
  /** whether the name is the default prefix (possibly followed by a number, as a lemma without name gets it) */
  def has_default_prefix_noname: Boolean = kiv.project.modreload.lemname_is_prefix(default_prefix_noname, lemmaname)

  /**
   * The lemma with its name and what its proof used: the Java proof extras and the goals of the
   * used rules and spec lemmas (see used_properties_proofinfo_complex); nothing for a lemma
   * without proof. The proof info is the one held, else the one saved in lem_dir.
   */
  def get_used_properties_linfo_complex(lem_dir: kiv.fileio.Directory): (Lemmainfo, String, (List[kiv.proof.Proofextra], List[List[Lemmagoal]])) =
    if (!proofexistsp) (this, lemmaname, (Nil, Nil))
    else (this, lemmaname, lemmaproofinfobag.getOrElse(
      kiv.lemmabase.basicfuns.load_proofinfo_til_ok(false, lem_dir.truename + infofilename)).used_properties_proofinfo_complex)
}

object Lemmainfo {
  /** the operations on lists of lemmas, also without importing them */
  implicit def toLemmainfoList(lemmainfolist: List[Lemmainfo]): LemmainfoList = LemmainfoList(lemmainfolist)

  /** a lemma without name and goal: a user lemma without proof */
  val null_lemmainfo: Lemmainfo =
    Lemmainfo("", Nogoalseq, Userlemma, "", Extralinfolist(Nil), Nil, Nil, Nil, 0, 0, false, false, "", None, false, "",
      None, false, "")
}
