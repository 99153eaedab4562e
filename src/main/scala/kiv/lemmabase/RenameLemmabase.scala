package kiv.lemmabase

import kiv.fileio.{Directory, file, globalfiledirnames}
import kiv.kivstate.Systeminfo
import kiv.printer.prettyprint.lformat
import kiv.project.Unitname
import kiv.proof._
import kiv.rule.{Crewritearg, Lemmaarg, Ruleargs}
import kiv.signature.Currentsig
import kiv.util.basicfuns.print_error_fail
import kiv.util.primitive

/**
 * Renaming lemmas of a lemma base (the rename theorem command and reloading a module): in the
 * base, in the files of the proofs and the lock files, and in the proofs that use them; saving
 * and checking a base.
 */
trait RenameLemmabase {
  self: Lemmabase =>

  /**
   * The base with the lemma old_name renamed to new_name: its name and the names of its proof
   * files, and the name in the lemmas using it and in the lists of modified, added and locked
   * lemmas. The lemma must exist, the new name must be new and the lemma may not be the proof
   * under way.
   */
  def rename_lemma_base(old_name: String, new_name: String, sysinfo: Systeminfo): Lemmabase = {
    val linfo = LemmainfoList(thelemmas).get_lemma(old_name)
    if (thelemmas.exists(_.lemmaname == new_name))
      print_error_fail(lformat("There is already a theorem ~A.", new_name))
    if (sysinfo.current_proofp && sysinfo.proofname == old_name)
      print_error_fail(lformat("Close the proof of ~A before you rename it.", old_name))
    def ren(n: String) = if (n == old_name) new_name else n
    val new_linfo = linfo.setLemmaname(new_name)
      .setProoffilename(lformat("~A~A", new_name, globalfiledirnames.proof_string))
      .setInfofilename(lformat("~A~A", new_name, globalfiledirnames.proof_info_string))
    val lemmas = thelemmas.map(l => (if (l.lemmaname == old_name) new_linfo else l).setUsedlemmas(l.usedlemmas.map(ren)))
    setThelemmas(lemmas).setModifiedlemmas(primitive.adjoin(new_name, modifiedlemmas.map(ren)))
      .setAddedlemmas(addedlemmas.map(ren)).setOwnlockedlemmas(ownlockedlemmas.map(ren))
      .setSavelemmasp(true).setBasemodifiedp(true)
  }

  /**
   * Moves the proof and proof info files of old_name (a lemma of this base) to the names new_base
   * gives the lemma new_name, and renames the lemma in the file of locked lemmas of the base and
   * in the proved-state locks of the unit directory dir. Returns new_base and the new locks.
   */
  def rename_lemma_files(old_name: String, new_name: String, new_base: Lemmabase,
                         dir: Directory): (Lemmabase, List[(String, List[List[Unitname]])]) = {
    val old_linfo = LemmainfoList(thelemmas).get_lemma(old_name)
    val new_linfo = LemmainfoList(new_base.thelemmas).get_lemma(new_name)
    val ldir = lemmadir.truename
    if (old_linfo.proofexistsp) {
      kiv.gui.file.rename_til_ok(ldir + old_linfo.prooffilename, new_base.lemmadir.truename + new_linfo.prooffilename)
      kiv.gui.file.rename_til_ok(ldir + old_linfo.infofilename, new_base.lemmadir.truename + new_linfo.infofilename)
    }
    val locked = basicfuns.loadlockedlemmas_til_ok(lemmadir)
    if (locked.contains(old_name))
      basicfuns.savelockedlemmas_til_ok(locked.map(n => if (n == old_name) new_name else n), lemmadir)
    val locks = RenameLemmas.rename_lemma_provedstatelocks(old_name, new_name, kiv.gui.file.load_provedstatelocks_til_ok(dir))
    kiv.gui.file.save_provedstatelocks_til_ok(locks, dir)
    (new_base, locks)
  }

  /**
   * The base with the lemma names of the renaming (old name to new name) renamed in the proofs
   * and proof infos that use them: the rule arguments naming a lemma of this base, the lemma
   * goals of the proof infos and the used lemmas. The proofs (whose files already have the names
   * of this base) are loaded and kept in memory to be saved.
   */
  def rename_lemmas_in_proofs(renaming: scala.collection.mutable.HashMap[String, String]): Lemmabase = {
    val names = renaming.keySet ++ renaming.values
    val touched = thelemmas.filter(l => l.proofexistsp && l.usedlemmas.exists(names.contains)).map(_.lemmaname)
    if (touched.isEmpty) this
    else {
      val lemmas = thelemmas.map(l =>
        if (!touched.contains(l.lemmaname)) l
        else {
          val (tree, pinfo) = get_lemma_proof(l.lemmaname, false)
          val new_pinfo = RenameLemmabase.rename_in_proofinfo(pinfo, renaming)
          l.setLemmaproofbag(Some(RenameLemmabase.rename_in_tree(tree, renaming))).setSavetreep(true)
            .setLemmaproofinfobag(Some(new_pinfo)).setSaveinfosp(true)
            .setUsedlemmas(kiv.util.misc.get_tree_lemma_names(new_pinfo.proofgoalinfos))
        })
      setThelemmas(lemmas).setModifiedlemmas(touched.foldLeft(modifiedlemmas)((ms, n) => primitive.adjoin(n, ms)))
        .setSavelemmasp(true).setBasemodifiedp(true)
    }
  }

  /**
   * Saves the base in its directory (the caller holds the lock of the directory): the proofs held
   * in memory of the lemmas lemnames (of all lemmas when empty) and the base. With keepoldp the
   * proof files that are overwritten are kept as the next old version (the suffix -n, as
   * existing_old_versions finds them). csig is the signature of the unit the base belongs to;
   * proofs are saved as they are.
   */
  def save_lemmas_intern(lemnames: List[String], keepoldp: Boolean, csig: Currentsig): Lemmabase = {
    val dir = lemmadir.truename
    val saving = thelemmas.filter(l => (lemnames.isEmpty || lemnames.contains(l.lemmaname)) &&
      ((l.savetreep && l.proofstoredp) || (l.saveinfosp && l.infosstoredp)))
    if (keepoldp)
      saving.foreach(l => if (file.file_existsp(dir + l.prooffilename)) {
        val vers = LemmainfoFct.existing_old_versions(l.lemmaname, lemmadir)
        val n = Stream.from(1).find(i => !vers.contains("-" + i)).get
        kiv.gui.file.rename_til_ok(dir + l.prooffilename, dir + l.prooffilename + "-" + n)
        if (file.file_existsp(dir + l.infofilename))
          kiv.gui.file.rename_til_ok(dir + l.infofilename, dir + l.infofilename + "-" + n)
      })
    def selected(l: Lemmainfo) = lemnames.isEmpty || lemnames.contains(l.lemmaname)
    // the proofs of the other lemmas stay in memory, still to be saved
    val saved = setThelemmas(thelemmas.map(l => if (selected(l)) l else l.setSavetreep(false).setSaveinfosp(false)))
      .save_lemmabase(lemmadir)
    saved.setThelemmas(saved.thelemmas.zip(thelemmas).map(sl =>
      if (selected(sl._2)) sl._1 else sl._1.setSavetreep(sl._2.savetreep).setSaveinfosp(sl._2.saveinfosp)))
  }

  /**
   * The base without the lemmas names (the caller deletes their proof files if needed): the
   * proofs of the lemmas using them become invalid.
   */
  def delete_lemmas_intern(names: List[String]): Lemmabase = {
    val base1 = setThelemmas(thelemmas.filterNot(l => names.contains(l.lemmaname)))
    val users = names.flatMap(n => base1.users_of(n).map(u => (u.lemmaname, n)))
    users.foldLeft(base1)((b, un) => b.make_invalid(un._1, Usedchanged(List(un._2))))
      .setModifiedlemmas(modifiedlemmas.filterNot(names.contains))
      .setAddedlemmas(addedlemmas.filterNot(names.contains))
      .setOwnlockedlemmas(ownlockedlemmas.filterNot(names.contains))
      .setBasemodifiedp(true).setSavelemmasp(true)
  }

  /**
   * The base with the lemmas whose goal is not over the signature new_sig (of the reloaded unit
   * unitname) made siginvalid: the goal is dropped (its text kept as lemmainformlastproof). Returns
   * also a line for each of them with the reason.
   */
  def change_siginvalid_linfos(unitname: Unitname, new_sig: kiv.signature.Anysignature): (Lemmabase, List[String]) = {
    val csig = new_sig.sigtocsig
    val res = thelemmas.map(l =>
      if (l.is_siginvalid) (l, None)
      else {
        val (ok, reason) = l.lemmagoal.currentsig.csig_over_csig_reasonp(l.lemmagoal.vars, csig)
        if (ok) (l, None)
        else (l.copy(lemmagoal = l.goal_To_nogoal, lemmainformlastproof = kiv.printer.prettyprint.xformat("~A", l.lemmagoal),
                     validity = Siginvalid :: l.validity),
              Some(lformat("~A: ~A", l.lemmaname, reason)))
      })
    val strs = res.flatMap(_._2)
    (if (strs.isEmpty) this else setThelemmas(res.map(_._1)).setBasemodifiedp(true).setSavelemmasp(true), strs)
  }

  /**
   * The faults of the base: lemma names given twice, used lemmas that are not in the base, proofs
   * whose files are missing and proved lemmas whose proof uses an unproved lemma.
   */
  def check_lemmabase_only: List[String] = {
    val names = thelemmas.map(_.lemmaname)
    val dir = lemmadir.truename
    val twice = names.diff(names.distinct).distinct.map(n => lformat("The theorem name ~A is used more than once.", n))
    val faults = thelemmas.flatMap(l =>
      l.usedlemmas.filterNot(names.contains).map(u => lformat("~A uses the theorem ~A, which does not exist.", l.lemmaname, u)) :::
        (if (l.proofexistsp && !file.file_existsp(dir + l.prooffilename))
           List(lformat("The proof file ~A of ~A is missing.", l.prooffilename, l.lemmaname)) else Nil) :::
        (if (l.proofexistsp && !file.file_existsp(dir + l.infofilename))
           List(lformat("The proof info file ~A of ~A is missing.", l.infofilename, l.lemmaname)) else Nil) :::
        (if (l.provedp) l.usedlemmas.filter(u => thelemmas.exists(x => x.lemmaname == u && !x.provedp && !x.is_axiom))
           .map(u => lformat("~A is proved with the unproved theorem ~A.", l.lemmaname, u)) else Nil))
    twice ::: faults
  }
}

object RenameLemmabase {
  private def ren(renaming: scala.collection.Map[String, String])(n: String): String = renaming.getOrElse(n, n)

  /** the rule argument with a lemma of the base renamed (lemmas of specifications stay) */
  def rename_in_ruleargs(arg: Ruleargs, renaming: scala.collection.Map[String, String]): Ruleargs = arg match {
    case Lemmaarg(n, s) => Lemmaarg(ren(renaming)(n), s)
    case Crewritearg(n, b, s) => Crewritearg(ren(renaming)(n), b, s)
    case x if x.x0lemmaargp && x.xlemmaargcurrentp => x.setXlemmaargname(ren(renaming)(x.xlemmaargname))
    case x => x
  }

  /** the goal info with the lemma it names renamed */
  def rename_in_goalinfo(gi: Goalinfo, renaming: scala.collection.Map[String, String]): Goalinfo = {
    val r = ren(renaming) _
    gi.setGoaltypeinfo(gi.goaltypeinfo match {
      case Lemmagoaltypeinfo(n) => Lemmagoaltypeinfo(r(n))
      case Localsimptypeinfo(n) => Localsimptypeinfo(r(n))
      case Localsimptypeinfowithfeature(n, f) => Localsimptypeinfowithfeature(r(n), f)
      case Localforwardtypeinfo(n) => Localforwardtypeinfo(r(n))
      case Localelimtypeinfo(n) => Localelimtypeinfo(r(n))
      case Localdecltypeinfo(n, d) => Localdecltypeinfo(r(n), d)
      case Localdeclarationtypeinfo(n, p, d) => Localdeclarationtypeinfo(r(n), p, d)
      case Localgentypeinfo(n, g) => Localgentypeinfo(r(n), g)
      case Locallessprdtypeinfo(n, p) => Locallessprdtypeinfo(r(n), p)
      case other => other
    })
  }

  def rename_in_proofinfo(pinfo: Proofinfo, renaming: scala.collection.Map[String, String]): Proofinfo =
    pinfo.copy(proofgoalinfos = pinfo.proofgoalinfos.map(rename_in_goalinfo(_, renaming)))

  /** the proof tree with the lemmas renamed in the rule arguments and goal infos of its steps */
  def rename_in_tree(tree: Tree, renaming: scala.collection.Map[String, String]): Tree =
    if (tree.seqp) tree
    else {
      val t = tree.with_subtr(tree.subtr.map(rename_in_tree(_, renaming)))
      t.comment match {
        case Cosicomment(text, hist, info, treesp, trees) =>
          t.set_comment(Cosicomment(text, hist.setHistruleargs(rename_in_ruleargs(hist.histruleargs, renaming)),
            rename_in_goalinfo(info, renaming), treesp, trees.map(rename_in_tree(_, renaming))))
        case Simpcomment(text, trees, rules) => t.set_comment(Simpcomment(text, trees.map(rename_in_tree(_, renaming)), rules))
        case _ => t
      }
    }
}

/** changing the lemmas of a base to those of a reloaded unit */
trait ReloadLemmainfoList {
  self: LemmainfoList =>

  /**
   * The lemmas with each pair (new lemma, old lemma) of adj applied: the new lemma (axiom or proof
   * obligation of the reloaded unit unitname, or a copy of an old one) takes the place of the old
   * lemma of the same name (or is added when the list has none) and keeps its proof, which
   * becomes invalid when the goal changed. Returns the lemmas, the renamings (old name, new name)
   * of the lemmas whose proof files must be moved and the names of the lemmas that became axioms,
   * whose proofs must be deleted (their files are still named in the lemmas).
   */
  def change_linfos_intern(adj: List[(Lemmainfo, Lemmainfo)],
                           unitname: Unitname): (List[Lemmainfo], List[(String, String)], List[String]) =
    adj.foldLeft((lemmainfolist, List[(String, String)](), List[String]()))((res, no) => {
      val (lems, renames, todel) = res
      val (n, o) = no
      val became_axiom = n.is_axiom && !o.is_axiom && o.proofexistsp
      val merged =
        if (n.is_copied_lemma) n
        else if (became_axiom) n.copy(prooffilename = o.prooffilename, infofilename = o.infofilename)
        else if (!o.proofexistsp) n.copy(simpfeatures = if (n.lemmagoal == o.lemmagoal) o.simpfeatures else n.simpfeatures)
        else {
          val kept = primitive.detunion(n.validity, o.validity.filterNot(_ == Siginvalid))
          val validity =
            if (n.lemmagoal == o.lemmagoal) kept
            else primitive.adjoin(if (n.lemmagoal.declgoalp) Declchanged(Nil) else Seqchanged, kept)
          n.copy(validity = validity, usedlemmas = o.usedlemmas, maingoals = o.maingoals, useractions = o.useractions,
            proofsteps = o.proofsteps, provedp = o.provedp, proofexistsp = true,
            prooffilename = lformat("~A~A", n.lemmaname, globalfiledirnames.proof_string),
            infofilename = lformat("~A~A", n.lemmaname, globalfiledirnames.proof_info_string),
            lemmaproofbag = None, savetreep = false, lemmaproofinfobag = None, saveinfosp = false,
            simpfeatures = if (n.lemmagoal == o.lemmagoal) o.simpfeatures else n.simpfeatures)
        }
      val lems1 =
        if (lems.exists(_.lemmaname == o.lemmaname)) lems.map(l => if (l.lemmaname == o.lemmaname) merged else l)
        else lems :+ merged
      val renames1 = if (o.proofexistsp && !became_axiom && !n.is_copied_lemma && n.lemmaname != o.lemmaname)
                       renames :+ ((o.lemmaname, n.lemmaname)) else renames
      (lems1, renames1, if (became_axiom) todel :+ n.lemmaname else todel)
    })
}
