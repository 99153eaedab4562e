package kiv.lemmabase

import kiv.command.{CheckProofsLemmainfoList, JavacmdLemmainfoList}
import kiv.gui.ShowDavinciLemmainfoList
import kiv.java.BaseSpeclemmabasesList
import kiv.kivstate.LemmaFctLemmainfoList
import kiv.qvt.QvtSpeclemmabasesList
import kiv.rule.LemmasLemmainfoList

import scala.language.implicitConversions

/** operations on lists of lemmas */
case class LemmainfoList(lemmainfolist: List[Lemmainfo])
  extends LemmaFctLemmainfoList with CheckProofsLemmainfoList with JavacmdLemmainfoList with LemmasLemmainfoList with RulesLemmainfoList with ReloadLemmainfoList
    with ShowDavinciLemmainfoList with kiv.util.StatisticLemmainfoList {
  def lemmanames: List[String] = lemmainfolist.map(_.lemmaname)

  /**
   * The lemmas renamed so that no two have the same name and none has one of the forbidden
   * names: a clashing name gets the first free number appended (lemma, lemma0, lemma1, ...).
   */
  def make_unique_linfos(forbidden: List[String]): List[Lemmainfo] =
    kiv.util.listfct.make_unique_names[Lemmainfo](lemmainfolist, forbidden, _.lemmaname, _.setLemmaname(_))
}

object LemmainfoList {
  implicit def toLemmainfoList(lemmainfolist: List[Lemmainfo]): LemmainfoList = LemmainfoList(lemmainfolist)
}

/** operations on the bases of the instances of a specification */
case class InstlemmabaseList(instlemmabaselist: List[Instlemmabase]) {
  /** the simplifier rules of the bases (of the instances of specification specname) without the hidden ones */
  def simprules_from_baselist(specname: String, hidden: List[String]): List[Lemmainfo] =
    instlemmabaselist.flatMap(_.instlbbase.simprules_from_base).filterNot(linfo => hidden.contains(linfo.lemmaname))
  /**
   * The heuristics information of the bases joined: the predicates, size and constructor
   * functions of all of them and the largest do-not-use mark.
   */
  def specheuinfo_from_baselist: Extralemmabase = {
    val infos = instlemmabaselist.map(_.instlbbase.get_specheuinfo_base)
    if (infos.isEmpty) Extralemmabase.null_specheuinfo
    else Specheuinfo(infos.flatMap(_.prdslot).distinct, infos.flatMap(_.sizeslot).distinct,
      infos.flatMap(_.constrslot).distinct, infos.map(_.donotuse).max)
  }
}

object InstlemmabaseList {
  implicit def toInstlemmabaseList(instlemmabaselist: List[Instlemmabase]): InstlemmabaseList = InstlemmabaseList(instlemmabaselist)
}

/** operations on the bases of the specifications below the current unit */
case class SpeclemmabasesList(speclemmabaseslist: List[Speclemmabases])
  extends BaseSpeclemmabasesList with QvtSpeclemmabasesList {
  /** the list itself (for callers that convert explicitly) */
  def toSpeclemmabasesList: SpeclemmabasesList = this
  private def allbases: List[Lemmabase] = speclemmabaseslist.flatMap(_.speclemmabasesbases.map(_.instlbbase))

  /**
   * The simplifier rules of all bases under the configs, each base without the rules that
   * hiddensimprules hides for its specification and instance.
   */
  def get_all_simprules_config(configs: List[(String, List[List[String]])], hiddensimprules: List[List[String]]): List[Lemmainfo] =
    speclemmabaseslist.flatMap(sb => sb.speclemmabasesbases.flatMap(ib => {
      val (hide, hidden) = kiv.spec.specsfct.get_hiddens_for_specbase(sb.speclemmabasesspec, ib.instlbname, hiddensimprules)
      ib.instlbbase.get_simprules_base_config(configs, hide, hidden)
    }))

  /**
   * The forward rules of all bases under the configs: the lemmas marked as forward rules and those
   * with a feature the simplifier block adds ("forward add <feature>"), without those with a
   * feature it deletes ("forward delete <feature>").
   */
  def get_all_forwardrules_config(configs: List[(String, List[List[String]])]): List[Lemmainfo] = {
    val lines = kiv.proof.infofct.get_config_simp(configs)
    val added = lines.collect { case List("forward", "add", f) => f }
    val deleted = lines.collect { case List("forward", "delete", f) => f }
    allbases.flatMap(_.theseqlemmas).filter(l =>
      (l.is_forwardrule || l.simpfeatures.exists(added.contains)) && !l.simpfeatures.exists(deleted.contains))
  }

  /** the bases without the instances that have no rewrite rules or equivalences (see rewrite_equiv_rules_from_base) */
  def remove_if_empty_rewrite_equiv_rules: List[Speclemmabases] =
    speclemmabaseslist.map(sb => sb.setSpeclemmabasesbases(sb.speclemmabasesbases.filter(
      _.instlbbase.rewrite_equiv_rules_from_base.nonEmpty))).filter(_.speclemmabasesbases.nonEmpty)

  /** the generated sorts of the generation principles of all bases, each with its constructors */
  def all_generated_stuff_from_specbases: List[(List[kiv.expr.Type], List[kiv.expr.Expr])] =
    allbases.flatMap(_.all_generated_stuff_from_base)

  /** the bases without the instances that have no simplifier rules under the configs (and hiddensimprules) */
  def remove_if_empty_simps_config(configs: List[(String, List[List[String]])], hiddensimprules: List[List[String]]): List[Speclemmabases] =
    speclemmabaseslist.map(sb => sb.setSpeclemmabasesbases(sb.speclemmabasesbases.filter(ib => {
      val (hide, hidden) = kiv.spec.specsfct.get_hiddens_for_specbase(sb.speclemmabasesspec, ib.instlbname, hiddensimprules)
      ib.instlbbase.get_simprules_base_config(configs, hide, hidden).nonEmpty
    }))).filter(_.speclemmabasesbases.nonEmpty)

  /** the bases of the specification; fails if there are none */
  def get_specbases_for_spec(spec_name: String): Speclemmabases =
    kiv.util.primitive.find((x: Speclemmabases) => x.speclemmabasesspec == spec_name, speclemmabaseslist)
  /** the base of an instance of a specification; fails if there is none */
  def get_speclemmabase(spec_name: String, inst_name: String): Lemmabase =
    kiv.util.primitive.find((x: Instlemmabase) => x.instlbname == inst_name,
      get_specbases_for_spec(spec_name).speclemmabasesbases).instlbbase
  /** the lemmas of all instances of the specification (none if it has no bases) */
  def get_lemmas_from_specbases(spec_name: String): List[Lemmainfo] =
    speclemmabaseslist.filter(_.speclemmabasesspec == spec_name).flatMap(_.all_lemmas_speclemmabases)

  /** the goals of all lemmas with specification, instance and lemma name */
  def get_eps_lemmagoals_from_specbases: List[(Lemmagoal, (String, String, String))] =
    speclemmabaseslist.flatMap(sb => sb.speclemmabasesbases.flatMap(ib => ib.instlbbase.thelemmas.map(linfo =>
      (linfo.lemmagoal, (sb.speclemmabasesspec, ib.instlbname, linfo.lemmaname)))))

  def get_all_seqlinfos_from_specbases: List[Lemmainfo] = allbases.flatMap(_.theseqlemmas)
  def get_all_decllinfos_from_specbases(): List[Lemmainfo] = allbases.flatMap(_.thedecllemmas)
  def get_all_lemmadecls_from_specbases: List[(String, kiv.prog.Pdl, String)] = allbases.flatMap(_.lemmadecls)
  def get_all_gens_from_specbases(): List[kiv.spec.Gen] = allbases.flatMap(_.get_all_gens_from_base())
  /* the heuristics information of all specifications */
  def lprds_of_specbases: List[kiv.expr.Expr] =
    allbases.foldLeft(List[kiv.expr.Expr]())((res, b) => kiv.util.primitive.detunion(res, b.get_lprds_from_base))
  def prds_of_specs: List[kiv.expr.Expr] =
    allbases.foldLeft(List[kiv.expr.Expr]())((res, b) => kiv.util.primitive.detunion(res, b.get_prds))
  def sizefcts_of_specs: List[kiv.expr.Expr] =
    allbases.foldLeft(List[kiv.expr.Expr]())((res, b) => kiv.util.primitive.detunion(res, b.get_sizefcts))

  /* the specifications with some lemma (rule) in one of their bases */
  private def remove_if_empty(rules: Lemmabase => List[Lemmainfo]): List[Speclemmabases] =
    speclemmabaseslist.filter(_.speclemmabasesbases.exists(ib => rules(ib.instlbbase).nonEmpty))
  def remove_if_empty_lemmas: List[Speclemmabases] = remove_if_empty(_.thelemmas)
  def remove_if_empty_cutrules: List[Speclemmabases] = remove_if_empty(_.cutrules_from_base)
  def remove_if_empty_forwardrules: List[Speclemmabases] = remove_if_empty(_.forwardrules_from_base)
  /** the specifications with some simplifier rule that is not hidden by hiddensimprules */
  def remove_if_empty_simps(hiddensimprules: List[List[String]]): List[Speclemmabases] =
    speclemmabaseslist.filter(sb => sb.speclemmabasesbases.exists(ib => {
      val (hide, names) = kiv.spec.specsfct.get_hiddens_for_specbase(sb.speclemmabasesspec, ib.instlbname, hiddensimprules)
      ib.instlbbase.simprules_from_base.exists(linfo => names.contains(linfo.lemmaname) != hide)
    }))

  /**
   * The argument of a module specific spec-lemma entry as a spec-lemma argument: names of
   * specification, instance (none for PatNamessubstarg) and lemma with a substitution become
   * the lemma's sequent from the base with that substitution (preconditions are added); other
   * arguments stay as they are.
   */
  def convert_to_patspeclemmaarg_modspec(arg: kiv.mvmatch.PatRuleargs): kiv.mvmatch.PatRuleargs = {
    import kiv.mvmatch.{PatExpr, PatFl1, PatNames3substarg, PatNamessubstarg, PatSpeclemmaarg, PatSubstlist}
    def speclemmaarg(spec: String, inst: String, name: String, sulist: PatSubstlist) = {
      val seq = get_speclemma_plus(spec, inst, name)
      PatSpeclemmaarg(PatFl1(seq.ant.fmalist1.map(PatExpr.expr_to_patexpr)), PatFl1(seq.suc.fmalist1.map(PatExpr.expr_to_patexpr)),
        sulist, true, spec, inst, name)
    }
    arg match {
      case PatNames3substarg(spec, inst, name, sulist) => speclemmaarg(spec, inst, name, sulist)
      case PatNamessubstarg(spec, name, sulist) => speclemmaarg(spec, "", name, sulist)
      case _ => arg
    }
  }

  /** the sequent of the lemma lem_name of the base of instance inst_name of specification spec_name; fails if there is none */
  def get_speclemma_plus(spec_name: String, inst_name: String, lem_name: String): kiv.proof.Seq =
    kiv.util.primitive.find((linfo: Lemmainfo) => linfo.lemmaname == lem_name && linfo.lemmagoal.seqgoalp,
      get_speclemmabase(spec_name, inst_name).thelemmas).thelemma

  /** specification, instance and name of the first lemma of the bases whose sequent is seq; fails if there is none */
  def find_speclemma_plus(seq: kiv.proof.Seq): (String, String, String) =
    speclemmabaseslist.view.flatMap(sb => sb.speclemmabasesbases.view.flatMap(ib =>
      ib.instlbbase.thelemmas.view.filter(linfo => linfo.lemmagoal.seqgoalp && linfo.thelemma == seq)
        .map(linfo => (sb.speclemmabasesspec, ib.instlbname, linfo.lemmaname))))
      .headOption.getOrElse(kiv.util.basicfuns.fail())
}

object SpeclemmabasesList {
  implicit def toSpeclemmabasesList(speclemmabaseslist: List[Speclemmabases]): SpeclemmabasesList =
    SpeclemmabasesList(speclemmabaseslist)
  def toSpeclemmabaseList(speclemmabaseslist: List[Speclemmabases]): SpeclemmabasesList =
    SpeclemmabasesList(speclemmabaseslist)
}
