package kiv.tl

import kiv.kivstate.Systeminfo
import kiv.lemmabase.{Lemmabase, Lemmainfo, Speclemmabases}
import kiv.util.Hashval
import kiv.util.basicfuns.orl

/**
 * The dynamic rule of the temporal logic strategies: it applies the lemmas with the feature "tl"
 * of the current unit and of the loaded specifications (as lemma rules, see lem.lem_lemmainfo).
 * The rule is kept as a Dynrule that is updated by the lemma additions and deletions when
 * features change or specification bases are reloaded; dynamicrule always uses the current one.
 */
object gendynrule {

  /** the lemmas of the rule with their specification, instance and name ("" and "" for the unit's own) */
  private type Tllemmas = List[((String, String, String), Lemmainfo)]

  private def is_tllemma(linfo: Lemmainfo): Boolean = linfo.linfo_has_feature("tl")

  private def apply_updates(lems: Tllemmas, updates: List[Lemmaupdate]): Tllemmas =
    updates.foldLeft(lems)((res, upd) =>
      if (upd.lemmaaddp()) {
        val key = (upd.drc_specname(), upd.drc_instname(), upd.drc_lemmainfo().lemmaname)
        res.filterNot(_._1 == key) :+ ((key, upd.drc_lemmainfo()))
      } else if (upd.lemmadeletep()) {
        val key = (upd.drc_specname(), upd.drc_instname(), upd.drc_name())
        res.filterNot(_._1 == key)
      } else res)

  private def mk_dynrule(lems: Tllemmas): Dynrule[Tlseq, Tlseq] = {
    // lemmas that give no lemma rule (e.g. with an invalid signature) are left out
    val rules = lems.flatMap(l => orl(() => List(lem.lem_lemmainfo(l._2)), () => Nil))
    Dynrule(operatorfct.r_or(rules), (updates: List[Lemmaupdate]) => mk_dynrule(apply_updates(lems, updates)))
  }

  private var thedynrule: Dynrule[Tlseq, Tlseq] = mk_dynrule(Nil)

  /** the rule of the current lemmas */
  val dynamicrule: Tlrule[Tlseq, Tlseq] =
    genrule.r_make[Tlseq, Tlseq]("dynamic rule", state => genrule.r_test(thedynrule.therule, state), Hashval.hashval_none)

  /** the updates that turn the tl lemmas of oldlems into those of newlems */
  private def lemma_updates(specname: String, instname: String, oldlems: List[Lemmainfo], newlems: List[Lemmainfo]): List[Lemmaupdate] = {
    val oldtl = oldlems.filter(is_tllemma)
    val newtl = newlems.filter(is_tllemma)
    oldtl.filterNot(newtl.contains(_)).map(l => Lemmadelete(specname, instname, l.lemmaname)) :::
    newtl.filterNot(oldtl.contains(_)).map(l => Lemmaadd(specname, instname, l))
  }

  private def update(updates: List[Lemmaupdate]): Unit =
    if (updates.nonEmpty) thedynrule = thedynrule.theupdf(updates)

  /** adjusts the rule to the changed lemmas of the unit's base */
  def adjust_lemma_rules(sysinfo: Systeminfo, oldbase: Lemmabase, newbase: Lemmabase): Systeminfo = {
    update(lemma_updates("", "", oldbase.theseqlemmas, newbase.theseqlemmas))
    sysinfo
  }

  /** adjusts the rule to the changed specification bases (pairs of old and new) */
  def lemrule_adjust_specbases(sysinfo: Systeminfo, base: Lemmabase, diffspecbases: List[(Speclemmabases, Speclemmabases)]): Systeminfo = {
    update(diffspecbases.flatMap { case (oldspec, newspec) =>
      val specname = newspec.speclemmabasesspec
      val oldinsts = oldspec.speclemmabasesbases.map(ib => (ib.instlbname, ib.instlbbase.theseqlemmas))
      val newinsts = newspec.speclemmabasesbases.map(ib => (ib.instlbname, ib.instlbbase.theseqlemmas))
      val instnames = (oldinsts.map(_._1) ::: newinsts.map(_._1)).distinct
      instnames.flatMap(inst =>
        lemma_updates(specname, inst,
                      oldinsts.filter(_._1 == inst).flatMap(_._2), newinsts.filter(_._1 == inst).flatMap(_._2)))
    })
    sysinfo
  }
}
