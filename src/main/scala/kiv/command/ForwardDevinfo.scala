/*
 * Implements the interactive commands that show, add and delete forward rules of the current unit,
 * in a local and an ordinary variant. The add and delete commands without arguments refuse to run
 * unless the proof type is Predlogiclemmapt. They build a candidate list from the theorem base,
 * let the user pick entries by 1-based position, and pass the chosen names to the matching _arg
 * method. Each _arg method that changes something calls the Lemmabase update, adjusts the sysinfo
 * (for local rules also the simplifier data and the per-sequent heuristic info), puts the unit
 * info back and sends the current theorem base to the dialog. The show commands only print.
 */
package kiv.command

import kiv.gui.{dialog_fct, iofunctions, outputfunctions}
import kiv.kivstate.Devinfo
import kiv.lemmabase.{Instlemmabase, Lemmabase, Lemmainfo, Speclemmabases}
import kiv.lemmabase.LemmainfoList._
import kiv.lemmabase.SpeclemmabasesList._
import kiv.printer.prettyprint
import kiv.proof.{Predlogiclemmapt, Predlogicpt, Treeinfo}
import kiv.util.{basicfuns, primitive, stringfuns}

trait ForwardDevinfo { self: Devinfo =>
  /**
   * The argument is ignored. Each local forward rule is paired with its formatted name, and the
   * pair is prefixed with " * " when its lemma is not among the currently active local forwards in
   * the sysinfo data, or with three spaces otherwise.
   */
  def devinput_show_local_forward_rules_arg[A](arg: A) = {
    val unit_info = get_unitinfo
    val sysinfo = unit_info.unitinfosysinfo
    val base = unit_info.unitinfobase
    val forw_linfos = base.localforwardrules_from_base
    val names = iofunctions.format_lemmanames(forw_linfos, Predlogicpt)
    val cur_seqs = sysinfo.sysdatas.datacurrentlocforwards
    // Example: rules a and b where only a's lemma is in cur_seqs give the lines "   a" and " * b",
    // so both columns stay aligned.
    val pp_str = primitive.mapcar2((linfo: Lemmainfo, nstr: String) =>
      stringfuns.concat(List(if (cur_seqs.contains(linfo.thelemma)) "   " else " * ", nstr)),
      forw_linfos, names)
    // The format directive starts with a newline and then puts one entry on each line.
    val str = prettyprint.xformat("~%~{~A~^~%~}", pp_str)
    if (forw_linfos.isEmpty) basicfuns.print_warning_anyfail("You don't have any local forward rules.")
    else basicfuns.print_info_anyfail("Local forward rules (hiddens are marked with *)", str)
  }
  
  /**
   * Runs the show command with a null parameter, because the argument is unused.
   */
  def devinput_show_local_forward_rules() =
    devinput_show_local_forward_rules_arg(CommandparamConstrs.mknullcmdparam)
  
  /**
   * Copied theorems are rejected before the base is touched; one copied name gives the singular
   * message, several give a comma-separated list.
   */
  def devinput_add_local_forward_rule_arg(arg: Commandparams) = {
    val unit_info = get_unitinfo
    val sysinfo = unit_info.unitinfosysinfo
    val base = unit_info.unitinfobase
    val dvg = devinfodvg
    val tree_info = unit_info.unitinfotreeinfo
    val seq_info = tree_info.treeinfoinfos
    val c_tree = tree_info.treeinfotree
    val forw_names = arg.thenamescmdparam
    val linfos = forw_names.map(x => base.thelemmas.get_lemma(x))
    val bad_linfos = linfos.filter(_.is_copied_lemma)
    if(!bad_linfos.isEmpty) {
      if(1 == bad_linfos.length) basicfuns.print_warning_fail(prettyprint.lformat(
        "~A cannot be added as a forward rule because it is a copied theorem.",bad_linfos.head.lemmaname))
      else basicfuns.print_warning_fail(prettyprint.lformat(
        "Theorems ~{~A~^, ~} cannot be added as forward rules because they are copied theorems.",bad_linfos.map(_.lemmaname)))
    }
    // The second result lists the lemmas the user agreed to drop as local simplifier rules, or Nil
    // if none were dropped or nothing could be added.
    val newbase_delsimps = base.add_local_forward_rules_to_base(forw_names)
    val (new_base, del_simps) = (newbase_delsimps._1, newbase_delsimps._2)
    // The lemmas are read again from the new base so that they carry the updated forward-rule
    // marks when they are handed to the sysinfo.
    val new_forws = new_base.thelemmas.get_some_lemmas(forw_names)
    /* Update local forward rules */
    dialog_fct.write_status("Regenerating intern forward rules ...")
    // Strips the pl-simplify heuristic info from every sequent info of the current tree, so no
    // info built from the old rule set is kept; the tree itself is reused unchanged.
    val new_infos = seq_info.map(_.remove_pl_simplify_lheuinfo)
    // First adds the new forward rules to the simplifier data, then removes the lemmas that
    // stopped being local simplifier rules; both steps use the new base.
    val sysinfo1 = sysinfo.add_sysinfo_simpstuff(Nil, new_forws, new_base, dvg)
    val sysinfo2 = sysinfo1.delete_sysinfo_simpstuff(del_simps, Nil, new_base, dvg)
    val new_treeinfo = Treeinfo(c_tree, new_infos)
    val devinfo0 = put_unitinfo(unit_info.setUnitinfobase(new_base).
      setUnitinfosysinfo(sysinfo2).setUnitinfotreeinfo(new_treeinfo))
    devinfo0.dlg_send_current_theorembase
    devinfo0
  }

  /**
   * A candidate must be a sequent lemma that is good as a forward rule, is not yet a local forward
   * rule and is not copied.
   */
  def devinput_add_local_forward_rule() = {
    val unit_info = get_unitinfo
    val sysinfo = unit_info.unitinfosysinfo
    val base = unit_info.unitinfobase
    val prooftype = sysinfo.prooftype
    if (prooftype != Predlogiclemmapt)
      basicfuns.print_warning_fail("This command is only in specifications applicable.")
    val linfos1 = base.theseqlemmas.filterNot(x => !x.thelemma.
      good_as_forward_rule || x.is_localforwardrule || x.is_copied_lemma)
    if (linfos1.isEmpty)
      basicfuns.print_warning_fail("No (more) lemmas to add as local forward rules.")
    val nams = iofunctions.format_lemmanames(linfos1, sysinfo.prooftype)
    val res = outputfunctions.print_multichoice_list(
      "Select the lemmas you want to add to the forward rules.", nams)
    // The choice list returns 1-based positions: choosing 2 selects linfos1(1).
    val na_to_add = res._1.map(x => linfos1(x - 1).lemmaname)
    devinput_add_local_forward_rule_arg(CommandparamConstrs.mknamescmdparam(na_to_add))
  }

  /**
   * Unlike the add variant, this does not check for copied theorems and does not set
   * basemodifiedp. The deleted lemmas are looked up in the new base and removed from the forward
   * part of the simplifier data.
   */
  def devinput_delete_from_local_forward_rules_arg(arg: Commandparams) = {
    val unit_info = get_unitinfo
    val sysinfo = unit_info.unitinfosysinfo
    val base = unit_info.unitinfobase
    val dvg = devinfodvg
    val tree_info = unit_info.unitinfotreeinfo
    val seq_info = tree_info.treeinfoinfos
    val c_tree = tree_info.treeinfotree
    val forw_names = arg.thenamescmdparam
    val new_base = base.del_local_forward_rules_to_base(forw_names)
    val new_forws = new_base.thelemmas.get_some_lemmas(forw_names)
    /* Update local forward rules */
    dialog_fct.write_status("Regenerating intern forward rules ...")
    val sysinfo1 = sysinfo.delete_sysinfo_simpstuff(Nil, new_forws, new_base, dvg)
    // The heuristic info is stripped exactly as when adding local rules.
    val new_infos = seq_info.map(_.remove_pl_simplify_lheuinfo)
    val new_treeinfo = Treeinfo(c_tree, new_infos)
    sysinfo1.restore_line
    val devinfo0 = put_unitinfo(unit_info.setUnitinfobase(new_base).
      setUnitinfosysinfo(sysinfo1).setUnitinfotreeinfo(new_treeinfo))
    devinfo0.dlg_send_current_theorembase
    devinfo0
  }
  
  def devinput_delete_from_local_forward_rules() = {
    val unit_info = get_unitinfo
    val sysinfo = unit_info.unitinfosysinfo
    val base = unit_info.unitinfobase
    val prooftype = sysinfo.prooftype
    if (prooftype != Predlogiclemmapt)
      basicfuns.print_warning_fail("This command is only in specifications applicable.")
    // Candidates are all lemmas currently marked as local forward rules.
    val forward_lems = base.thelemmas.filter(_.is_localforwardrule)
    if (forward_lems.isEmpty)
      basicfuns.print_warning_fail("You don't have any forward rules anyway.")
    val nams = iofunctions.format_lemmanames(forward_lems, sysinfo.prooftype)
    val res = outputfunctions.print_multichoice_list(
      "Select the lemmas you want to delete from the forward rules.", nams)
    val del_nams = res._1.map(x => forward_lems(x - 1).lemmaname)
    devinput_delete_from_local_forward_rules_arg(CommandparamConstrs.mknamescmdparam(del_nams))
  }

  /**
   * Expects one or two names: the specification and, optionally, the instance, which defaults to
   * the specification name. An empty list fails at head.
   */
  def devinput_show_forward_rules_arg(arg: Commandparams) = {
    val unit_info = get_unitinfo
    val sysinfo = unit_info.unitinfosysinfo
    val base = unit_info.unitinfobase
    val datas = sysinfo.sysdatas
    val name_list = arg.thenamescmdparam
    val spec_name = name_list.head
    val inst_name = if (name_list.length == 2) name_list(1) else spec_name
    val forward_linfos =
      // For a Predlogiclemmapt unit whose module name is given, the current base is used and the
      // instance name is ignored. Any other name is looked up among the stored specification lemma
      // bases and their instances.
      if (sysinfo.is_predlogicpt && spec_name == datas.modulename)
        base.forwardrules_from_base
      else {
        val spec_lems = primitive.find((x: kiv.lemmabase.Speclemmabases) =>
          x.speclemmabasesspec == spec_name, datas.speclemmabases)
        val inst_lems = primitive.find((x: kiv.lemmabase.Instlemmabase) =>
          inst_name == x.instlbname, spec_lems.speclemmabasesbases)
        inst_lems.instlbbase.forwardrules_from_base
      }
    val names = iofunctions.format_lemmanames(forward_linfos, Predlogicpt)
    // Each name is tabbed to column 3 on its own line.
    basicfuns.print_info_anyfail("the forward rules ",
      prettyprint.xformat("~%~{~3T~A~^~%~}", names))
  }
  
  /**
   * Lets the user pick a specification, then an instance, and shows that instance's forward rules
   * through the _arg method.
   */
  def devinput_show_forward_rules() = {
    val unit_info = get_unitinfo
    val sysinfo = unit_info.unitinfosysinfo
    val base = unit_info.unitinfobase
    val datas = sysinfo.sysdatas
    val all_spe_bases = datas.speclemmabases
    // In a Predlogiclemmapt unit, a pseudo entry for the current module, holding a default
    // instance with the current base, is put first so the unit's own rules can be chosen too.
    val all_bases = if (sysinfo.is_predlogicpt)
      Speclemmabases(datas.modulename, kiv.lemmabase.Nojavasource,
        List(Instlemmabase.default_instlemmabase.setInstlbbase(base))) :: all_spe_bases
    else
      all_spe_bases
    // Entries without forward rules are dropped, so every choice offered has something to show.
    val all_ne_bases = all_bases.remove_if_empty_forwardrules
    if (all_ne_bases.isEmpty)
      basicfuns.print_warning_fail("You don't have any forward rules.")
    val spec_pos =
      iofunctions.select_speclemmabase_name(all_ne_bases, "", (_: Instlemmabase).instlbbase.forwardrules_from_base, true)._1
    val spec_lems = all_ne_bases(spec_pos - 1)
    val spec_bases = spec_lems.speclemmabasesbases
    val spec_name = spec_lems.speclemmabasesspec
    val inst_pos =
      // A single instance is taken without asking. Example: spec S with instances I1 and I2 shows
      // a button list, and choosing the second gives the argument [S, I2].
      if (spec_bases.length == 1) 1
      else outputfunctions.print_buttonlist("Select the instantiation.",
           spec_bases.map(_.instlbname))._1
    val arg = List(spec_name, spec_bases(inst_pos - 1).instlbname)
    devinput_show_forward_rules_arg(CommandparamConstrs.mknamescmdparam(arg))
  }
  
  /**
   * Ordinary counterpart of the local add. It sets basemodifiedp but does not change the
   * simplifier data or the tree info, and any simplifier rules dropped by the base update are not
   * passed on.
   */
  def devinput_add_forward_rule_arg(arg: Commandparams) = {
    val unit_info = get_unitinfo
    val sysinfo = unit_info.unitinfosysinfo
    val base = unit_info.unitinfobase
    val forward_names = arg.thenamescmdparam
    val linfos = forward_names.map(x => base.thelemmas.get_lemma(x))
    val bad_linfos = linfos.filter(_.is_copied_lemma)
    if(!bad_linfos.isEmpty) {
      if(1 == bad_linfos.length) basicfuns.print_warning_fail(prettyprint.lformat(
        "~A cannot be added as a forward rule because it is a copied theorem.",bad_linfos.head.lemmaname))
      else basicfuns.print_warning_fail(prettyprint.lformat(
        "Theorems ~{~A~^, ~} cannot be added as forward rules because they are copied theorems.",bad_linfos.map(_.lemmaname)))
    }
    val new_base = base.add_forward_rules_to_base(forward_names)
    val sysinfo1 = sysinfo.setBasemodifiedp(true)
    sysinfo1.restore_line
    val devinfo0 = put_unitinfo(unit_info.
      setUnitinfosysinfo(sysinfo1).setUnitinfobase(new_base))
    devinfo0.dlg_send_current_theorembase
    devinfo0
  }
  
  def devinput_add_forward_rule() = {
    val unit_info = get_unitinfo
    val sysinfo = unit_info.unitinfosysinfo
    val base = unit_info.unitinfobase
    val prooftype = sysinfo.prooftype
    if (prooftype != Predlogiclemmapt)
      basicfuns.print_warning_fail("This command is only in specifications applicable.")
    // Candidates must be good sequent lemmas that are neither forward rules yet nor copied.
    val linfos1 = base.theseqlemmas.filterNot(x =>
      !x.thelemma.good_as_forward_rule || x.is_forwardrule || x.is_copied_lemma)
    if (linfos1.isEmpty)
      basicfuns.print_warning_fail("No (more) lemmas to add as forward rules.")
    val nams = iofunctions.format_lemmanames(linfos1, sysinfo.prooftype)
    val res = outputfunctions.print_multichoice_list(
      "Select the lemmas you want to add to the forward rules.", nams)
    val na_to_add = res._1.map(x => linfos1(x - 1).lemmaname)
    devinput_add_forward_rule_arg(CommandparamConstrs.mknamescmdparam(na_to_add))
  }
  
  def devinput_delete_from_forward_rules() = {
    val unit_info = get_unitinfo
    val sysinfo = unit_info.unitinfosysinfo
    val base = unit_info.unitinfobase
    val prooftype = sysinfo.prooftype
    if (prooftype != Predlogiclemmapt)
      basicfuns.print_warning_fail("This command is only in specifications applicable.")
    // Candidates are all lemmas marked as ordinary forward rules.
    val forward_lems = base.thelemmas.filter(_.is_forwardrule)
    if (forward_lems.isEmpty)
      basicfuns.print_warning_fail("You don't have any forward rules anyway.")
    val nams = iofunctions.format_lemmanames(forward_lems, sysinfo.prooftype)
    val res = outputfunctions.print_multichoice_list(
      "Select the lemmas you want to delete from the forward rules.", nams)
    val del_nams = res._1.map(x => forward_lems(x - 1).lemmaname)
    // The delete itself runs on the Commandparams side, with this Devinfo passed in.
    CommandparamConstrs.mknamescmdparam(del_nams).devinput_delete_from_forward_rules_arg(self)
  }
}
