package kiv.lemmabase

import kiv.command.{Commandparams, Intcmdparam, Listofcmdparams, Namecmdparam, Nameseqcmdparam, Theoremscmdparam}
import kiv.fileio.{file, globalfiledirnames}
import kiv.gui.dialog_fct
import kiv.lemmabase.LemmainfoList.toLemmainfoList
import kiv.kivstate.Devinfo
import kiv.parser.scalaparser
import kiv.printer.prettyprint.lformat
import kiv.proof._
import kiv.spec.Theorem
import kiv.util.basicfuns._
import kiv.util.{misc, primitive, string}

/**
 * Changing theorems: the sequent of a theorem is replaced (its proof and those of its users become
 * invalid), and the proof under way is stored into its theorem ("update lemma").
 */
trait ChangeDevinfo {
  self: Devinfo =>

  /** The base with the sequent of theorem lem_name replaced by seq; its proof and users become invalid. */
  private def change_lemma_in_base(base: Lemmabase, lem_name: String, seq: Seq): Lemmabase = {
    val linfo = orl(() => base.thelemmas.get_lemma(lem_name),
                    () => print_error_anyfail(lformat("There is no theorem ~A.", lem_name)))
    if (linfo.is_axiom || linfo.mustbeprovedp)
      print_error_fail(lformat("~A is an axiom or a proof obligation; it can't be changed.", lem_name))
    val new_linfo = linfo.setLemmagoal(Seqgoal(seq)).setValidity(Nil).setProvedp(false)
    val base1 = base.setThelemmas(base.thelemmas.map(l => if (l.lemmaname == lem_name) new_linfo else l))
    val base2 = base1.users_of(lem_name).foldLeft(base1)((b, u) => b.make_invalid(u.lemmaname, Usedchanged(List(lem_name))))
    val base3 = if (linfo.proofexistsp || linfo.proofstoredp) base2.make_invalid(lem_name, Seqchanged) else base2
    base3.setModifiedlemmas(primitive.adjoin(lem_name, base3.modifiedlemmas)).setBasemodifiedp(true)
  }

  /** The theorems of the unit's sequents file. */
  private def load_sequents_file_theorems: List[Theorem] = {
    val filename = string.concdir(devinfosysinfo.sysdatas.moduledirectory.truename, globalfiledirnames.sequents_file_name)
    if (!file.file_existsp(filename)) print_error_fail(lformat("There is no file ~A.", filename))
    scalaparser.parse(file.read_file_into_string(filename)) match {
      case ths: List[_] => ths.collect { case th: Theorem => th }
      case th: Theorem => List(th)
      case _ => print_error_anyfail(lformat("~A contains no theorems.", filename))
    }
  }

  /**
   * Changes theorems: a name with its new sequent, a list of theorems, or "load" (the theorems of
   * the sequents file whose sequents differ from those of the base).
   */
  def devinput_change_lemma_h(arg: Commandparams): Devinfo = {
    val sysinfo = devinfosysinfo
    if (sysinfo.provedstatep) print_error_fail("The unit is in proved state; its theorems can't be changed.")
    val base = devinfobase
    arg match {
      // "Edit Theorem name" (the theorem's Rename): the theorem goes into the edit window
      case Namecmdparam(name) if name != "load" =>
        dialog_fct.edit_theorem(orl(() => base.thelemmas.get_lemma(name),
                                    () => print_error_anyfail(lformat("There is no theorem ~A.", name))), false)
        return this
      // what the edit window sends: the old name, whether the sequent was edited (1), the theorem
      case Listofcmdparams(List(Namecmdparam(old), Intcmdparam(seqp), Theoremscmdparam(List(th)))) =>
        return edit_lemma(old, seqp == 1, th)
      case _ =>
    }
    val changes: List[(String, Seq)] = arg match {
      case Nameseqcmdparam(name, seq) => List((name, seq))
      case Theoremscmdparam(ths) => ths.map(th => (th.theoremname, th.theoremseq))
      // "Edit Theorem" of the GUI: the old name with the edited theorem
      case Listofcmdparams(List(Namecmdparam(old), Theoremscmdparam(List(th)))) =>
        if (th.theoremname != old)
          print_error_fail(lformat("~A can't be renamed here; use the rename command.", old))
        List((old, th.theoremseq))
      case _ if arg.namecmdparamp && arg.thenamecmdparam == "load" =>
        load_sequents_file_theorems.filter(th =>
          base.thelemmas.exists(l => l.lemmaname == th.theoremname && l.lemmagoal.seqgoalp && l.thelemma != th.theoremseq))
          .map(th => (th.theoremname, th.theoremseq))
      case _ => print_error_anyfail("change theorems: unknown parameter.")
    }
    if (changes.isEmpty) print_info_fail("Change theorems", "No theorem has changed.")
    if (sysinfo.current_proofp && changes.exists(_._1 == sysinfo.proofname))
      print_error_fail(lformat("Close the proof of ~A before you change it.", sysinfo.proofname))
    val new_base = changes.foldLeft(base)((b, c) => change_lemma_in_base(b, c._1, c._2))
    val devinfo = set_devinfobase(new_base)
    devinfo.dlg_send_current_theorembase
    dialog_fct.write_status(lformat("Changed ~{~A~^, ~}.", changes.map(_._1)))
    devinfo
  }

  /**
   * The theorem old as the edit window sends it back: renamed (with its proof files), its sequent
   * changed if it was edited and differs, its comment replaced. The window then closes.
   */
  private def edit_lemma(old: String, seqp: Boolean, th: Theorem): Devinfo = {
    var devinfo: Devinfo = this
    if (th.theoremname != old) {
      val (sysinfo, base) = RenameLemmas.rename_lemma(old, th.theoremname, devinfobase, devinfosysinfo, get_unitinfo.unitinfocursig)
      devinfo = devinfo.set_devinfosysinfo(sysinfo).set_devinfobase(base)
    }
    val linfo = devinfo.devinfobase.thelemmas.get_lemma(th.theoremname)
    if (seqp && linfo.lemmagoal.seqgoalp && linfo.thelemma != th.theoremseq)
      devinfo = devinfo.devinput_change_lemma_h(Nameseqcmdparam(th.theoremname, th.theoremseq))
    val base = devinfo.devinfobase
    if (th.theoremcomment != linfo.lemmacomment)
      devinfo = devinfo.set_devinfobase(base.setThelemmas(base.thelemmas.map(l =>
        if (l.lemmaname == th.theoremname) l.setLemmacomment(th.theoremcomment) else l))
        .setModifiedlemmas(primitive.adjoin(th.theoremname, base.modifiedlemmas)).setBasemodifiedp(true))
    devinfo.dlg_send_current_theorembase
    dialog_fct.theorem_accepted(old)
    devinfo
  }

  /** Adds the theorems of the unit's sequents file whose names the base does not hold yet ("load new"). */
  def devinput_load_new_lemmas: Devinfo = {
    val names = devinfobase.thelemmas.map(_.lemmaname)
    val new_ths = load_sequents_file_theorems.filterNot(th => names.contains(th.theoremname))
    if (new_ths.isEmpty) print_info_fail("Load new theorems", "There are no new theorems.")
    devinput_new_theorem_arg(Theoremscmdparam(new_ths))
  }

  def devinput_update_lemma: Devinfo = devinput_update_lemma_arg(kiv.command.CommandparamConstrs.mknullcmdparam)

  /**
   * Stores the proof under way into its theorem: the tree, its goal infos and the rules and terms its steps used (View
   * Proof Info), whether it is proved,
   * its steps, interactions and used lemmas. The proof then counts as unchanged.
   */
  def devinput_update_lemma_arg(arg: Commandparams): Devinfo = {
    val unit_info = get_unitinfo
    val sysinfo = unit_info.unitinfosysinfo
    if (!sysinfo.current_proofp) print_error_fail("No proof selected.")
    if (is_subproof) print_error_fail("A subproof can't update a theorem.")
    val base = unit_info.unitinfobase
    val tree = unit_info.unitinfotreeinfo.treeinfotree
    val infos = unit_info.unitinfotreeinfo.treeinfoinfos
    val name = sysinfo.proofname
    val linfo = base.thelemmas.get_lemma(name)
    val provedp = infofct.proof_finishedp(infos)
    val used = misc.get_tree_lemma_names(infos)
    val new_linfo = linfo.setLemmaproofbag(Some(tree)).setSavetreep(true)
      .setProoffilename(name + globalfiledirnames.proof_string).setInfofilename(name + globalfiledirnames.proof_info_string)
      .setLemmaproofinfobag(Some(Proofinfo(infos, tree.extra_used_of_tree))).setSaveinfosp(true)
      .setProofexistsp(true).setProvedp(provedp).setValidity(Nil)
      .setProofsteps(tree.nodecount).setUseractions(tree.interactioncount)
      .setUsedlemmas(used)
    val base1 = base.setThelemmas(base.thelemmas.map(l => if (l.lemmaname == name) new_linfo else l))
      .setModifiedlemmas(primitive.adjoin(name, base.modifiedlemmas)).setBasemodifiedp(true).setSavelemmasp(true)
    val devinfo = put_unitinfo(unit_info.setUnitinfobase(base1).setUnitinfosysinfo(sysinfo.setProofunchangedp(true)))
    devinfo.dlg_send_current_theorembase
    dialog_fct.write_status(lformat("Theorem ~A updated~A.", name, if (provedp) " (proved)" else ""))
    devinfo
  }
}
