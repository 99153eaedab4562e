package kiv.lemmabase

import kiv.expr.{Expr, Type, Xov}
import kiv.heuristic.CutFct
import kiv.instantiation.Substlist
import kiv.kivstate.Systeminfo
import kiv.rule.Cutrule
import kiv.simplifier.{Dlelimrule, Elimrule, Localdlelimrule}

/**
 * The cut, elimination and simplifier rules a lemma base gives (as the systeminfo holds them):
 * from the lemmas marked as such rules that have the form of the rule.
 */
trait RulesLemmabase {
  self: Lemmabase =>

  /* ---------------- cut rules ---------------- */

  /**
   * The cut rules of the lemmas marked as cut rules (with localp, the base of the current unit,
   * also of those marked as local cut rules) inserted into the cut rules crl (by the type of the
   * cut condition).
   */
  def gen_cutrules_base(localp: Boolean, crl: List[(Type, List[Cutrule])]): List[(Type, List[Cutrule])] =
    ((if (localp) localcutrules_from_base else Nil) ::: cutrules_from_base).distinct
      .flatMap(RulesLemmabase.cutrules_of_linfo).foldLeft(crl)(CutFct.insert_cutrule)

  /** the systeminfo with the cut rules computed anew (with the local cut rules of this base) */
  def regen_localdlcutrules(sysinfo: Systeminfo): Systeminfo = {
    val datas = sysinfo.sysdatas
    sysinfo.setSysdatas(datas.setCutrulelist(CutFct.gen_cutrules(this, datas.speclemmabases, sysinfo.is_predlogicpt)))
  }

  /* ---------------- elimination rules ---------------- */

  /** the elimination rules of this base as the base of the specification specname (instance inst) */
  def gen_elimrules_base(specname: String, inst: String): List[Elimrule] =
    elimrules_from_base.flatMap(linfo => RulesLemmabase.elimparts_of_linfo(linfo).toList.map {
      case (terms, vars) => Dlelimrule(linfo, terms, Substlist(Nil, Nil), vars, specname, inst)
    })

  /** the elimination rules of the base of the current unit (local rules) */
  def gen_localelimrules_base: List[Elimrule] =
    elimrules_from_base.flatMap(linfo => RulesLemmabase.elimparts_of_linfo(linfo).toList.map {
      case (terms, vars) => Localdlelimrule(linfo, terms, Substlist(Nil, Nil), vars)
    })

  /**
   * The elimination rules of the bases of the specifications below (subbases) and, with curp
   * (this is the base of the current unit), the local ones of this base first.
   */
  def gen_elimrules(subbases: List[Speclemmabases], curp: Boolean): List[Elimrule] =
    (if (curp) gen_localelimrules_base else Nil) ::: subbases.flatMap(_.gen_elimrules_specbases)

  /** the systeminfo with the local elimination rules taken from this base (the others are kept) */
  def regen_localdlelimrules(sysinfo: Systeminfo): Systeminfo = {
    val datas = sysinfo.sysdatas
    sysinfo.setSysdatas(datas.setElimrulelist(gen_localelimrules_base ::: datas.elimrulelist.filterNot(_.localdlelimrulep)))
  }

  /** the generated sorts of the generation principles of the base, each with its constructors */
  def all_generated_stuff_from_base: List[(List[Type], List[Expr])] =
    get_all_gens_from_base().map(g => (g.gensortlist, g.genconstrlist))

  /* ---------------- simplifier rules ---------------- */

  /**
   * The rules (of a simplification) that come from local rules of this base, each with its lemma:
   * simplifier rules from the local simplifier rules, forward rules from the local forward rules
   * and elimination rules from the elimination rules, found by their sequent.
   */
  def get_local_simplems_type(rules: List[kiv.simplifier.Csimprule]): List[(Lemmainfo, kiv.simplifier.Csimprule)] =
    rules.flatMap(r => {
      val cands =
        if (r.csimpseqp || r.csimpnamedseqp || r.csimpseqwithfeaturep || r.csimpnamedseqwithfeaturep) localsimprules_from_base
        else if (r.csimpforwardp || r.csimpnamedforwardp) localforwardrules_from_base
        else if (r.csimpelimp) elimrules_from_base
        else Nil
      cands.find(_.thelemma == r.thecsimpseq).map(l => (l, r)).toList
    })

  /**
   * The simplifier rules of the base under the configs: the lemmas marked as simplifier rules and
   * those with a feature the simplifier block adds ("simp add <feature>"), without those with a
   * feature it deletes ("simp delete <feature>"); with hide, the lemmas named in hidden are left
   * out.
   */
  def get_simprules_base_config(configs: List[(String, List[List[String]])], hide: Boolean,
                                hidden: List[String]): List[Lemmainfo] = {
    val lines = kiv.proof.infofct.get_config_simp(configs)
    val added = lines.collect { case List("simp", "add", f) => f }
    val deleted = lines.collect { case List("simp", "delete", f) => f }
    theseqlemmas.filter(l => (l.is_simprule || l.simpfeatures.exists(added.contains)) && !l.simpfeatures.exists(deleted.contains))
      .filterNot(l => hide && hidden.contains(l.lemmaname))
  }
}

object RulesLemmabase {
  /** the atoms of a formula: below negations, conjunctions, disjunctions, implications and equivalences */
  private def atoms(e: Expr): List[Expr] =
    if (e.negp) atoms(e.fma)
    else if (e.conp || e.disp || e.impp || e.equivp) atoms(e.fma1) ::: atoms(e.fma2)
    else List(e)

  /**
   * The cut rules of a lemma (good as cut rule): for its first atom that holds all its free
   * variables, cut with the formula of the lemma when a match of the atom occurs. (A rule for each
   * such atom cut without end: n0 < n +1 <-> n0 = n or n0 < n matched its own instance's n0 < n.)
   */
  def cutrules_of_linfo(linfo: Lemmainfo): List[Cutrule] = {
    val seq = linfo.thelemma
    if (!seq.good_as_cut_rule) Nil
    else {
      val vars = seq.free
      val fma = seq.seq_to_fma
      seq.fmas.flatMap(atoms).find(a => vars.forall(v => a.free.contains(v))).toList.map(Cutrule(_, fma))
    }
  }

  /**
   * The terms and generalization variables of an elimination lemma (good as elimination rule,
   * the conclusion of the form x1 = t1 & ... & xn = tn <-> phi): the terms ti and the variables
   * xi.
   */
  def elimparts_of_linfo(linfo: Lemmainfo): Option[(List[Expr], List[Xov])] = {
    val seq = linfo.thelemma
    if (!seq.good_as_elim_rule) None
    else {
      val phi = seq.suc.fmalist1.head
      val theequiv = if (phi.impp) phi.fma2 else phi
      val xeqts = theequiv.fma1.split_conjunction
      Some((xeqts.map(_.term2), xeqts.map(_.term1.asInstanceOf[Xov])))
    }
  }
}

/** the cut rules of lemmas (as the axiom cut heuristic takes them) */
trait RulesLemmainfoList {
  self: LemmainfoList =>

  def gen_cutrules_lemmainfos: List[(Type, List[Cutrule])] =
    lemmainfolist.flatMap(RulesLemmabase.cutrules_of_linfo).foldLeft(List[(Type, List[Cutrule])]())(CutFct.insert_cutrule)
}
