package kiv.lemmabase

import kiv.fileio.Directory
import kiv.kivstate.Systeminfo
import kiv.printer.prettyprint.lformat
import kiv.proof.{Proofinfo, Tree}
import kiv.spec.Theorem

/** adding lemmas, loading proofs, locks and reloading of a lemma base */
trait LemmabaseFct {
  self: Lemmabase =>

  /* ---------------- adding lemmas ---------------- */

  /** the base with the lemmas added (their names must be new; nothing is checked) */
  def add_some_linfos_fast_nocheck(linfos: List[Lemmainfo]): Lemmabase =
    setThelemmas(thelemmas ::: linfos).setSavelemmasp(true).setBasemodifiedp(true)
      .setAddedlemmas(addedlemmas ::: linfos.map(_.lemmaname))

  /**
   * The base with the theorems added as lemmas of type lemtype (with a history entry if logp).
   * A theorem without name gets the name prefix followed by a number (from start on) that no
   * lemma has; a named one keeps its name, made unique by a number if the base has it already.
   */
  def add_some_lemmas_axioms_must_intern(prefix: String, start: Int, theorems: List[Theorem], lemtype: Lemmatype,
                                         logp: Boolean): Lemmabase = {
    val linfos = theorems.foldLeft((List[Lemmainfo](), thelemmas.map(_.lemmaname), start))((res, th) => {
      val (lis, names, n) = res
      val (name, n1) =
        if (th.theoremname != "") (LemmainfoList(List(AddLemma.create_new_theo_linfo(th, lemtype))).make_unique_linfos(names).head.lemmaname, n)
        else {
          val k = Stream.from(n).find(i => !names.contains(prefix + i)).get
          (prefix + k, k + 1)
        }
      val linfo = AddLemma.create_new_linfo(name, th.theoremseq, th.theoremcomment, lemtype, th.theoremusedfors, logp)
      (lis :+ linfo, name :: names, n1)
    })._1
    add_some_linfos_fast_nocheck(linfos)
  }

  /**
   * The base with the theorems added (unnamed ones get the name prefix with a number); the
   * sequents must be over the signature of the current unit.
   */
  def add_some_theorems(prefix: String, theorems: List[Theorem], lemtype: Lemmatype, logp: Boolean,
                        sysinfo: Systeminfo): Lemmabase = {
    val csig = sysinfo.sysdatas.dataspec.specsignature.toCurrentsig
    val bad = theorems.filterNot(th => th.theoremseq.currentsig.csig_over_csig_reasonp(csig)._1)
    if (bad.nonEmpty)
      kiv.util.basicfuns.print_error_fail(lformat("The theorems ~{~A~^, ~} are not over the signature of the unit.",
        bad.map(_.theoremname)))
    add_some_lemmas_axioms_must_intern(prefix, 1, theorems, lemtype, logp)
  }

  /* ---------------- proofs ---------------- */

  /** the proof of the lemma and its proof info: each the one the base holds, else loaded from its file (asks again on failure) */
  def load_lemma_proof_til_ok(mk_current: Boolean, lem_name: String): (Tree, Proofinfo) = {
    val linfo = thelemmas.find(_.lemmaname == lem_name)
      .getOrElse { kiv.util.basicfuns.print_error_fail(lformat("There is no theorem ~A.", lem_name)); kiv.util.basicfuns.fail() }
    (linfo.lemmaproofbag.getOrElse(basicfuns.load_proof_til_ok(mk_current, lemmadir.truename + linfo.prooffilename)),
      lemma_proofinfo_til_ok(mk_current, linfo))
  }

  /** the proof info of the lemma the base holds, else loaded from its file (asks again on failure) */
  def lemma_proofinfo_til_ok(mk_current: Boolean, linfo: Lemmainfo): Proofinfo =
    linfo.lemmaproofinfobag.getOrElse(basicfuns.load_proofinfo_til_ok(mk_current, lemmadir.truename + linfo.infofilename))

  /** the proof of the lemma and its proof info: those held in memory, otherwise loaded from the files */
  def get_lemma_proof(lem_name: String, mk_current: Boolean): (Tree, Proofinfo) = load_lemma_proof_til_ok(mk_current, lem_name)

  /* ---------------- locks ---------------- */

  /** the base with the lock of this user on the lemma removed (also in the lock file of the directory) */
  def unlocklemma_base(lem_name: String): Lemmabase = {
    basicfuns.lockdir_wait(lemmadir)
    try basicfuns.savelockedlemmas_til_ok(basicfuns.loadlockedlemmas_til_ok(lemmadir).filterNot(_ == lem_name), lemmadir)
    finally basicfuns.unlockdir(lemmadir)
    setOwnlockedlemmas(ownlockedlemmas.filterNot(_ == lem_name))
  }

  /* ---------------- reloading ---------------- */

  /**
   * The base as saved in its directory (or in dir) when this one has no unsaved changes, since
   * another session may have saved a newer one; otherwise this base. The flag tells whether it
   * was reloaded.
   */
  def reload_base_if_necessary(dir: Option[Directory]): (Boolean, Lemmabase) =
    if (savelemmasp || basemodifiedp) (false, this)
    else (true, basicfuns.load_lemmabase_til_ok(false, dir.getOrElse(lemmadir)).setOwnlockedlemmas(ownlockedlemmas))

  /**
   * As above, loading with load (directory, mk_current, lockp, unlockp) without taking the lock
   * of the directory (the caller holds it).
   */
  def reload_base_if_necessary(mk_current: Boolean, load: (Directory, Boolean, Boolean, Boolean) => Lemmabase): (Boolean, Lemmabase) =
    if (savelemmasp || basemodifiedp) (false, this)
    else (true, load(lemmadir, mk_current, false, false).setOwnlockedlemmas(ownlockedlemmas))

  /* ---------------- rules ---------------- */

  /** the lemmas that can be used as rewrite rules: rewrite sequents and equivalences */
  def rewrite_equiv_rules_from_base: List[Lemmainfo] =
    theseqlemmas.filter(linfo => linfo.thelemma.is_rewrite_seq || linfo.thelemma.is_weak_equiv_seq)

  /* ---------------- lemma arguments of rules ---------------- */

  private def rewriterulep(rulename: String): Boolean = rulename.contains("rewrite")

  /**
   * The argument of a lemma rule (rulename) in the uniform form X0lemmaarg: a lemma of this
   * base (Lemmaarg, Crewritearg whose flag rotates the rewrite rule) or of a specification base
   * (Speclemmaarg, whose flag adds the preconditions). The specification of a lemma of this base
   * is the unit unitname; spbases are the bases of the specifications below.
   */
  def convert_to_xlemmaarg(rulename: String, arg: kiv.rule.Ruleargs, unitname: kiv.project.Unitname,
                           spbases: List[Speclemmabases]): kiv.rule.Ruleargs = {
    import kiv.rule.{Crewritearg, Lemmaarg, Speclemmaarg, X0lemmaarg}
    def localseq(name: String) = LemmainfoList(theseqlemmas).get_lemma(name).thelemma
    arg match {
      case x: X0lemmaarg => x
      case Lemmaarg(name, sulist) =>
        val seq = localseq(name)
        X0lemmaarg(unitname.name, "", name, seq.ant, seq.suc, sulist, true, rewriterulep(rulename), true, false, true, Nil, Nil)
      case Crewritearg(name, rotatep, sulist) =>
        val seq = localseq(name)
        X0lemmaarg(unitname.name, "", name, seq.ant, seq.suc, sulist, false, true, true, rotatep, true, Nil, Nil)
      case Speclemmaarg(ant, suc, sulist, precondsp, spec, inst, name) =>
        // the lemma must (still) be in the base of the specification
        SpeclemmabasesList(spbases).get_speclemma_plus(spec, inst, name)
        X0lemmaarg(spec, inst, name, ant, suc, sulist, precondsp, rewriterulep(rulename), false, false, true, Nil, Nil)
      case _ => kiv.util.basicfuns.fail()
    }
  }

  /** as convert_to_xlemmaarg, for the arguments of rule patterns (heuristic patterns and module specific entries) */
  def convert_to_patxlemmaarg(rulename: String, arg: kiv.mvmatch.PatRuleargs, unitname: kiv.project.Unitname,
                              spbases: List[Speclemmabases]): kiv.mvmatch.PatRuleargs = {
    import kiv.mvmatch.{PatCrewritearg, PatExpr, PatFl1, PatLemmaarg, PatSpeclemmaarg, PatX0lemmaarg}
    def localfls(name: String) = {
      val seq = LemmainfoList(theseqlemmas).get_lemma(name).thelemma
      (PatFl1(seq.ant.fmalist1.map(PatExpr.expr_to_patexpr)), PatFl1(seq.suc.fmalist1.map(PatExpr.expr_to_patexpr)))
    }
    arg match {
      case x: PatX0lemmaarg => x
      case PatLemmaarg(name, sulist) =>
        val (ant, suc) = localfls(name)
        PatX0lemmaarg(unitname.name, "", name, ant, suc, sulist, true, rewriterulep(rulename), true, false, true, Nil, Nil)
      case PatCrewritearg(name, rotatep, sulist) =>
        val (ant, suc) = localfls(name)
        PatX0lemmaarg(unitname.name, "", name, ant, suc, sulist, false, true, true, rotatep, true, Nil, Nil)
      case PatSpeclemmaarg(ant, suc, sulist, precondsp, spec, inst, name) =>
        SpeclemmabasesList(spbases).get_speclemma_plus(spec, inst, name)
        PatX0lemmaarg(spec, inst, name, ant, suc, sulist, precondsp, rewriterulep(rulename), false, false, true, Nil, Nil)
      case _ => kiv.util.basicfuns.fail()
    }
  }

  /* ---------------- dependencies ---------------- */

  /** the lemmas among names whose use in the proof of proofname gives a cycle */
  def get_cyclical_lemmas_for_current_proof(names: List[String], proofname: String): List[String] =
    names.filter(name => lemmas_cyclic_for_current_proofp(List(name), proofname))

  /**
   * For each lemma: its name, its state ("axiom", "proved", "unproved" or "invalid"), whether all
   * lemmas it uses (transitively, by the hierarchy lem_hier) are proved, and the lemmas it uses
   * directly; with the names of the lemmas that are proved together with all lemmas they use.
   */
  def compute_lemma_dependency_list(lem_hier: (scala.collection.mutable.HashMap[String, List[String]],
                                               scala.collection.mutable.HashMap[String, List[String]])):
      (List[(String, String, Boolean, List[String])], List[String]) = {
    val fullyproved = all_trans_proved_hierarchy(lem_hier)
    val quads = thelemmas.map(linfo => {
      val state = if (!linfo.validp) "invalid" else if (linfo.is_axiom) "axiom" else if (linfo.provedp) "proved" else "unproved"
      val used = lem_hier._1.getOrElse(linfo.lemmaname, Nil)
      (linfo.lemmaname, state, used.forall(fullyproved.contains), linfo.usedlemmas)
    })
    (quads, fullyproved)
  }
}
