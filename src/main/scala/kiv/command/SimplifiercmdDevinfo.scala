/*
 * Interactive commands of a development unit that show, add, delete and hide simplifier rules and
 * specification heuristic info, and that mark in proof trees where chosen rules were used. Most
 * commands come in pairs. The plain method asks the user through choice lists and packs the answer
 * into Commandparams. The matching _arg method does the work. An _arg method that changes anything
 * reads the unit state with get_unitinfo, derives a new lemma base, system info or tree info, and
 * stores it with put_unitinfo, whose Devinfo it returns. Hidden global rules are kept both in a
 * file under the unit's lemma directory and in the system data.
 */
package kiv.command

import kiv.lemmabase._
import kiv.proof._
import kiv.fileio._
import kiv.fileio.file
import kiv.printer.prettyprint
import kiv.gui._
import kiv.spec._
import kiv.kivstate._
import kiv.util.{KIVparams, basicfuns, listfct, primitive, string, stringfuns}

trait SimplifiercmdDevinfo {
  // The commands rely on Devinfo for get_unitinfo, put_unitinfo, get_treewininfo and devinfodvg.
  this: Devinfo =>

  /**
   * Lists the unit's local simplifier rules. A rule whose sequent is not in the current local simp
   * set of the system data is prefixed with " * " and shown as hidden; any other rule gets three
   * spaces. The argument is ignored. The result type is Nothing because both the empty-list
   * warning and the display go through *_anyfail calls.
   */
  def devinput_show_local_simp_rules_arg[A](arg: A): Nothing = {
    val unit_info = get_unitinfo
    val sysinfo = unit_info.unitinfosysinfo
    val base = unit_info.unitinfobase
    val simp_linfos = base.localsimprules_from_base
    val names = iofunctions.format_lemmanames(simp_linfos, Predlogicpt)
    val cur_seqs = sysinfo.sysdatas.datacurrentlocsimps
    // mapcar2 pairs each rule with its formatted name in order. A rule whose lemma is in cur_seqs
    // gives "   name", and any other gives " * name".
    val pp_str = primitive.mapcar2((linfo: Lemmainfo, nstr: String) => stringfuns.concat(List(if (cur_seqs.contains(linfo.thelemma)) "   " else " * ", nstr)), simp_linfos, names)
    // The format starts with a newline and puts one entry per line, with no newline after the
    // last.
    val str = prettyprint.xformat("~%~{~A~^~%~}", pp_str)
    if (simp_linfos.isEmpty) basicfuns.print_warning_anyfail("You don't have any local simplifier rules.")
    else basicfuns.print_info_anyfail("Local simplifier rules (hiddens are marked with *)", str)
  }

  def devinput_show_local_simp_rules() = devinput_show_local_simp_rules_arg(CommandparamConstrs.mknullcmdparam)

  /**
   * Makes the named theorems local simplifier rules. Copied theorems are reported first, with a
   * singular or plural message, before anything is changed. The lemma base marks and locks the
   * rules and may return theorems the user agreed to drop as local forward rules. The system info
   * then gains the new simp rules and loses those forward rules.
   */
  def devinput_add_local_simplifier_rule_arg(arg: Commandparams) = {
    val unit_info = get_unitinfo
    val dvg = devinfodvg
    val sysinfo = unit_info.unitinfosysinfo
    val base = unit_info.unitinfobase
    val tree_info = unit_info.unitinfotreeinfo
    val c_tree = tree_info.treeinfotree;
    val seq_info = tree_info.treeinfoinfos;
    val simp_names = arg.thenamescmdparam
    // get_lemma is called for every name, so each name must exist in the base.
    val linfos = simp_names.map(base.thelemmas.get_lemma(_))
    val bad_linfos = linfos.filter(_.is_copied_lemma)

    if (!bad_linfos.isEmpty)
      if(1==bad_linfos.length)
        basicfuns.print_warning_fail(prettyprint.lformat("~A cannot be added as a local simplifier rule because it is a copied theorem.",
                                                         bad_linfos.head.lemmaname))
      else
        basicfuns.print_warning_fail(prettyprint.lformat("Theorems ~{~A~^, ~} cannot be added as local simplifier rules because they are copied theorems.",
                                                         bad_linfos.map(_.lemmaname)))

    // del_forws is empty when no chosen theorem was a local forward rule or when the user declined
    // to drop them.
    val (new_base, del_forws) = base.add_local_simp_rules_to_base(simp_names);
    val new_simps = new_base.thelemmas.get_some_lemmas(simp_names);
    dialog_fct.write_status("Regenerating intern simplifier rules ...");
    // Adding and deleting both use new_base, so the regenerated rules follow the updated marks.
    val sysinfo1 = sysinfo.add_sysinfo_simpstuff(new_simps, List(), new_base, dvg);
    val sysinfo2 = sysinfo1.delete_sysinfo_simpstuff(List(), del_forws, new_base, dvg);
    // Every sequent info of the current tree loses its pl-simplify heuristic info, while the tree
    // itself is kept as is.
    val new_infos = seq_info.map(_.remove_pl_simplify_lheuinfo);
    sysinfo2.restore_line;
    val new_treeinfo = Treeinfo(c_tree,new_infos);
    val devinfo = put_unitinfo(unit_info.setUnitinfobase(new_base).setUnitinfosysinfo(sysinfo2).setUnitinfotreeinfo(new_treeinfo));
    // The dialog receives the theorem base only after the new state is stored.
    devinfo.dlg_send_current_theorembase;
    devinfo
  }

  /**
   * Offers the sequent theorems that can serve as simplifier rules and are neither local
   * simplifier rules yet nor copied. The choice list puts an "all" entry at position 1, so a
   * picked position x is candidate x-2 (0-based). For example, picking 3 selects linfos1(1), the
   * second candidate.
   */
  def devinput_add_local_simplifier_rule() = {
    val unit_info = get_unitinfo
    val sysinfo = unit_info.unitinfosysinfo
    val base = unit_info.unitinfobase
    val prooftype = sysinfo.prooftype
    // Only a predicate-logic lemma base (a specification) allows this command.
    if (prooftype != Predlogiclemmapt) basicfuns.print_warning_fail("This command is only applicable ~\n                                                 for specifications.");
    val linfos1 = base.theseqlemmas.filterNot(x => (!x.thelemma.good_as_simplifier_rule) || x.is_localsimprule || x.is_copied_lemma);
    if (linfos1.isEmpty) basicfuns.print_warning_fail("No (more) theorems to add as local simplifier rules.");
    val nams = iofunctions.format_lemmanames(linfos1,sysinfo.prooftype);
    val res= outputfunctions.print_multichoice_list("Select the theorems you want to add to the local simplifier rules.","### All useable theorems ###"::nams); 
    val na_to_add = if (res._1.contains(1)) linfos1.map(_.lemmaname)
                    else res._1.map(x => linfos1(x-1-1).lemmaname);
    devinput_add_local_simplifier_rule_arg(CommandparamConstrs.mknamescmdparam(na_to_add))
  }

  /**
   * Removes the named theorems from the local simplifier rules. The base unmarks and locks them.
   * The system info then deletes them as simp rules, with no forward rules removed, computed
   * against the new base. As when adding, the tree's sequent infos lose their pl-simplify
   * heuristic info and the dialog gets the new theorem base.
   */
  def devinput_delete_from_local_simp_rules_arg(arg: Commandparams) = {
    val unit_info = get_unitinfo
    val sysinfo = unit_info.unitinfosysinfo
    val base = unit_info.unitinfobase
    val dvg = devinfodvg
    val tree_info = unit_info.unitinfotreeinfo
    val c_tree = tree_info.treeinfotree;
    val seq_info = tree_info.treeinfoinfos;
    val del_simpna = arg.thenamescmdparam
    // The lemmas are looked up in the old base, before their marks change.
    val del_simps = base.thelemmas.get_some_lemmas(del_simpna)
    val new_base = base.del_local_simp_rules_to_base(del_simpna);
    dialog_fct.write_status("Regenerating intern simplifier rules ...");
    val sysinfo1 = sysinfo.delete_sysinfo_simpstuff(del_simps, List(), new_base, dvg);
    val new_infos = seq_info.map(_.remove_pl_simplify_lheuinfo);
    sysinfo1.restore_line;
    val new_treeinfo = Treeinfo(c_tree,new_infos);
    val devinfo = put_unitinfo(unit_info.setUnitinfobase(new_base).setUnitinfosysinfo(sysinfo1).setUnitinfotreeinfo(new_treeinfo));
    devinfo.dlg_send_current_theorembase;
    devinfo
  }

  /**
   * This choice list has no "all" entry, so position x maps to simp_lems(x-1).
   */
  def devinput_delete_from_local_simp_rules() = {
    val unit_info = get_unitinfo
    val sysinfo = unit_info.unitinfosysinfo
    val base = unit_info.unitinfobase
    val prooftype = sysinfo.prooftype
    if (prooftype != Predlogiclemmapt) basicfuns.print_warning_fail("This command is applicable only ~\n                                                 in specifications.");
    val simp_lems = base.theseqlemmas.filter(_.is_localsimprule);
    if (simp_lems.isEmpty) basicfuns.print_warning_fail("You don't have any local simplifier rules anyway.");
    val nams = iofunctions.format_lemmanames(simp_lems,sysinfo.prooftype);
    val res=outputfunctions.print_multichoice_list(prettyprint.lformat("Select the theorems you want to delete from the ~\n                                    local simplifier rules."),nams); 
    val del_nams = res._1.map(x=> simp_lems(x-1).lemmaname)
    devinput_delete_from_local_simp_rules_arg(CommandparamConstrs.mknamescmdparam(del_nams))
    }

  /**
   * Shows the global simplifier rules of one specification instance together with their hidden
   * state. The first name is the specification and the second, if given, the instance; with only
   * one name the instance defaults to the spec name. The unit's own base is used when
   * is_predlogicpt holds and the spec is the current module. Otherwise the spec's lemma base for
   * that instance is used, filtered by the data configs.
   */
  def devinput_show_simp_rules_arg(arg: Commandparams) = {
    val unit_info = get_unitinfo
    val sysinfo = unit_info.unitinfosysinfo
    val base = unit_info.unitinfobase
    val datas = sysinfo.sysdatas;
    val name_list = arg.thenamescmdparam
    val spec_name = name_list.head; 
    val inst_name = if(2==name_list.length) name_list(1) else spec_name;
    val simp_linfos = if(sysinfo.is_predlogicpt && spec_name.equals(datas.modulename)) base.simprules_from_base
                      else datas.speclemmabases.get_speclemmabase(spec_name,inst_name).get_simprules_base_config(datas.dataconfigs,true,List());
    // The hidden-rules file lives in the project directory, then the unit directory, then the
    // lemma subdirectory. A missing file counts as no hidden rules.
    val pdir  = new Directory("").truename;
    val uname = unit_info.unitinfoname.diruname;
    val basedir = new Directory(pdir+uname+"/"+globalfiledirnames.lemma_subdirectory); 
    val filename = basedir.truename + globalfiledirnames.hidden_simp_rules_filename;
    val oldhidden = if(file.file_existsp(filename)) file.read_stringlists_from_file(filename) else List();
    // an empty instance name is stored as "$"
    val instname0 = if (inst_name=="") "$" else inst_name
    // Each file line holds the spec name, the instance name, a "+" or "-" marker, then rule names,
    // so drop(3) keeps only the names.
    val thisspechidden = oldhidden.find(line => line(0) == spec_name && line(1) == instname0);
    val hiddenspeclems  = thisspechidden match{
      case None => List();
      case Some(line) => line.drop(3);
    }
    val names = iofunctions.format_lemmanames_offset_show(3,simp_linfos,hiddenspeclems,Predlogicpt);
    basicfuns.print_info_anyfail("the simplifier rules ",prettyprint.xformat("~%~{~A~^~%~}",names))
  }

  /**
   * Lets the user pick a specification and an instance among the bases that have simp rules under
   * the current configs. When is_predlogicpt holds, the unit's own base is put first under the
   * module name, wrapped in a default instance base with no Java source, so the current module can
   * be chosen too.
   */
  def devinput_show_simp_rules() = {
    val unit_info = get_unitinfo
    val sysinfo = unit_info.unitinfosysinfo
    val base = unit_info.unitinfobase
    val datas = sysinfo.sysdatas;
    val all_spe_bases = datas.speclemmabases;
    val configs = datas.dataconfigs
    val all_bases = if(sysinfo.is_predlogicpt)
                      Speclemmabases(datas.modulename,Nojavasource,List(Instlemmabase.default_instlemmabase.setInstlbbase(base)))::all_spe_bases
                    else all_spe_bases;
    val all_ne_bases = all_bases.remove_if_empty_simps_config(datas.dataconfigs,List());
    val spec_inst = iofunctions.select_speclemmabase_and_inst(all_ne_bases,"Simplifier Rules",_.instlbbase.get_simprules_base_config(configs,true,List()), true);

    // The pair is passed as two names, which devinput_show_simp_rules_arg reads as spec and
    // instance.
    val arg = List(spec_inst._1,spec_inst._2);
    devinput_show_simp_rules_arg(CommandparamConstrs.mknamescmdparam(arg))
  }

  /**
   * Lets the user choose which rules of one specification instance are hidden, and saves that
   * choice. The rule lookup and the hidden file are handled as in devinput_show_simp_rules_arg.
   * The new entry replaces the old one for this spec and instance. It is written to the file and
   * to the system data, and then the global simp stuff is adjusted against the unit's base.
   */
  def devinput_hide_simp_rules_arg(arg: Commandparams) = {
    val unit_info = get_unitinfo
    val sysinfo = unit_info.unitinfosysinfo
    val base = unit_info.unitinfobase
    val datas = sysinfo.sysdatas;
    val name_list = arg.thenamescmdparam
    val spec_name = name_list.head; 
    val inst_name = if(2==name_list.length) name_list(1) else spec_name;
    val simp_linfos = if(sysinfo.is_predlogicpt && spec_name.equals(datas.modulename)) base.simprules_from_base
                      else datas.speclemmabases.get_speclemmabase(spec_name,inst_name).get_simprules_base_config(datas.dataconfigs,true,List());
    val pdir  = new Directory("").truename;
    val uname = unit_info.unitinfoname.diruname;
    val basedir = new Directory(pdir+uname+"/"+globalfiledirnames.lemma_subdirectory); 
    val filename = basedir.truename + globalfiledirnames.hidden_simp_rules_filename;
    val oldhidden = if(file.file_existsp(filename)) file.read_stringlists_from_file(filename) else List();
    // an empty instance name is stored as "$"
    val instname0 = if (inst_name=="") "$" else inst_name
    val thisspechidden = oldhidden.find(line => line(0) == spec_name && line(1) == instname0);
    val hiddenspeclems  = thisspechidden match {
      case None => List();
      case Some(line) => line.drop(3);
    }
    val names = iofunctions.format_lemmanames_offset_hidden(3,simp_linfos,hiddenspeclems,Predlogicpt);
    // choice 1 is HideAll, 2 is HideThese, the rules start at 3
    val result = outputfunctions.print_multichoice_list("Hide Simplifier Rules","HideAll" :: "HideThese" :: names);
    // Both flags can be set at once. HideAll then selects every rule, while the marker still
    // becomes "-".
    val isHideAll = result._1.contains(1);
    val isHideBut = result._1.contains(2);
    // Without HideAll, position 2 is removed and each rule position p maps to simp_linfos(p-3).
    // For example, picking 5 selects the third rule.
    val selected = 
      if(isHideAll) simp_linfos.map(_.lemmaname)
      else primitive.remove(2,result._1).map(pos =>simp_linfos(pos - 3).lemmaname);
    // This drops the old entry for this spec and instance, and also every line with fewer than
    // three fields.
    val rmhidden = oldhidden.filterNot{line => if(line.length >= 3) line(0) == spec_name && line(1) == instname0 else true};
    // The new entry goes first, with marker "-" when HideThese was picked and "+" otherwise. For
    // example, spec "list" with an empty instance and rules r1, r2 under HideAll gives
    // List("list","$","+","r1","r2").
    val newhidden= (List(spec_name,instname0,if (isHideBut) "-" else "+") ::: selected) :: rmhidden
    // Fields are joined by spaces and entries by newlines, so that example becomes the line "list
    // $ + r1 r2".
    val pphidden = string.concat_between("\n",newhidden.map(line => string.concat_between(" ",line)));
    println("writing to file" + filename);
    println("pphiden" + pphidden);
    // The file is overwritten in full with the rebuilt entries, not appended to.
    file.overwrite(pphidden,filename);
    val sysinfo1 = sysinfo.setSysdatas(datas.setDataHiddenrules(newhidden));
    val sysinfo2 = sysinfo1.adjust_global_sysinfo_simpstuff(base,devinfodvg);
    put_unitinfo(unit_info.setUnitinfosysinfo(sysinfo2))
  }

  /**
   * Chooses the spec and instance the same way devinput_show_simp_rules does, then hands them to
   * the hide step.
   */
  def devinput_hide_simp_rules() = {
    val unit_info = get_unitinfo
    val sysinfo = unit_info.unitinfosysinfo
    val base = unit_info.unitinfobase
    val datas = sysinfo.sysdatas;
    val all_spe_bases = datas.speclemmabases;
    val configs = datas.dataconfigs
    val all_bases = if(sysinfo.is_predlogicpt) Speclemmabases(datas.modulename,Nojavasource,List(Instlemmabase.default_instlemmabase.setInstlbbase(base)))::all_spe_bases
                    else all_spe_bases;
    val all_ne_bases = all_bases.remove_if_empty_simps_config(datas.dataconfigs,List());
    val spec_inst = iofunctions.select_speclemmabase_and_inst(all_ne_bases,"Simplifier Rules",_.instlbbase.get_simprules_base_config(configs,true,List()), true);

    val arg = List(spec_inst._1,spec_inst._2);
    devinput_hide_simp_rules_arg(CommandparamConstrs.mknamescmdparam(arg))
  }

  /**
   * Makes the named theorems global simplifier rules. Copied theorems are reported first, as in
   * the local variant, and then the base marks and locks the rules. Unlike the local variant, the
   * system info is only flagged as base-modified, and the tree's heuristic info is left unchanged.
   */
  def devinput_add_simplifier_rule_arg(arg: Commandparams) = {
    val unit_info = get_unitinfo
    val sysinfo = unit_info.unitinfosysinfo
    val base = unit_info.unitinfobase
    val simp_names = arg.thenamescmdparam
    val linfos = simp_names.map(base.thelemmas.get_lemma(_))
    val bad_linfos = linfos.filter(_.is_copied_lemma)

    if(! bad_linfos.isEmpty)
      if(1==bad_linfos.length)
        basicfuns.print_warning_fail(prettyprint.lformat("~A cannot be added as a simplifier rule because it is a copied theorem.",
                                                         bad_linfos.head.lemmaname))
      else
        basicfuns.print_warning_fail(prettyprint.lformat("Theorems ~{~A~^, ~} cannot be added as simplifier rules because they are copied theorems.",
                                                         bad_linfos.map(_.lemmaname)))

  
    val new_base = base.add_simp_rules_to_base(simp_names);
    val sysinfo1 = sysinfo.setBasemodifiedp(true);
    sysinfo1.restore_line;
    val devinfo = put_unitinfo(unit_info.setUnitinfosysinfo(sysinfo1).setUnitinfobase(new_base));
    devinfo.dlg_send_current_theorembase;
    devinfo
  }

  /**
   * Candidates are sequent theorems that can serve as simplifier rules and are neither simplifier
   * rules yet nor copied. With the "all" entry at position 1, position x selects linfos1(x-2).
   */
  def devinput_add_simplifier_rule() = {
    val unit_info = get_unitinfo
    val sysinfo = unit_info.unitinfosysinfo
    val base = unit_info.unitinfobase
    val prooftype = sysinfo.prooftype
    if (prooftype != Predlogiclemmapt) basicfuns.print_warning_fail("This command is applicable only in specifications.");
    val linfos1 = base.theseqlemmas.filterNot(x => (!x.thelemma.good_as_simplifier_rule) || x.is_simprule || x.is_copied_lemma);
    if (linfos1.isEmpty) basicfuns.print_warning_fail("No (more) theorems to add as simplifier rules.");
    val nams = iofunctions.format_lemmanames(linfos1,sysinfo.prooftype);
    val res= outputfunctions.print_multichoice_list("Select the theorems you want to add to the simplifier rules.","### All useable theorems ###"::nams); 
    val na_to_add = if (res._1.contains(1)) linfos1.map(_.lemmaname)
                    else res._1.map(x => linfos1(x-1-1).lemmaname);
    devinput_add_simplifier_rule_arg(CommandparamConstrs.mknamescmdparam(na_to_add))
  }

  /**
   * Unmarks the named global simplifier rules in the base and flags the base as modified. There is
   * no copy check here.
   */
  def devinput_delete_from_simp_rules_arg(arg: Commandparams) = {
    val unit_info = get_unitinfo
    val sysinfo = unit_info.unitinfosysinfo
    val base = unit_info.unitinfobase
    val del_simpna = arg.thenamescmdparam
    val new_base = base.del_simp_rules_to_base(del_simpna);
    val sysinfo1 = sysinfo.setBasemodifiedp(true);
    sysinfo1.restore_line;
    val devinfo = put_unitinfo(unit_info.setUnitinfosysinfo(sysinfo1).setUnitinfobase(new_base));
    devinfo.dlg_send_current_theorembase;
    devinfo
  }

  /**
   * There is no "all" entry, so position x is simp_lems(x-1).
   */
  def devinput_delete_from_simp_rules() = {
    val unit_info = get_unitinfo
    val sysinfo = unit_info.unitinfosysinfo
    val base = unit_info.unitinfobase
    val prooftype = sysinfo.prooftype
    if (prooftype != Predlogiclemmapt) basicfuns.print_warning_fail("This command is applicable only in specifications.");
    val simp_lems = base.theseqlemmas.filter(_.is_simprule);
    if (simp_lems.isEmpty) basicfuns.print_warning_fail("You don't have any simplifier rules anyway.");
    val nams = iofunctions.format_lemmanames(simp_lems,sysinfo.prooftype);
    val res=outputfunctions.print_multichoice_list("Select the theorems you want to delete from the simplifier rules.",nams); 
    val del_nams = res._1.map(x=> simp_lems(x-1).lemmaname)
    devinput_delete_from_simp_rules_arg(CommandparamConstrs.mknamescmdparam(del_nams))
  }

  /**
   * Shows the heuristic info of the current module, followed by that of each specification lemma
   * base. Entries equal to Extralemmabase.null_specheuinfo are left out. The argument is ignored,
   * and the result type is Nothing because print_info_anyfail ends the command.
   */
  def devinput_show_specheuinfo_arg[A](arg: A): Nothing = {
    val unit_info = get_unitinfo
    val sysinfo = unit_info.unitinfosysinfo
    val base = unit_info.unitinfobase
    val datas = sysinfo.sysdatas;
    val specbases = datas.speclemmabases;
    val spec_inf = specbases.map(x => (x.speclemmabasesspec,
                                       x.speclemmabasesbases.specheuinfo_from_baselist));
    val n_spec_inf = (datas.modulename, base.get_specheuinfo_base) :: spec_inf;
    val rm_spec_inf = n_spec_inf.filterNot(x => Extralemmabase.null_specheuinfo.equals(x._2));
    if (rm_spec_inf.isEmpty) basicfuns.print_warning_fail("No Heuristic Info.")
    basicfuns.print_info_anyfail("The Heuristic Info",iofunctions.print_specheuinfo(rm_spec_inf))
  }

  def devinput_show_specheuinfo() = devinput_show_specheuinfo_arg(CommandparamConstrs.mknullcmdparam)

  /**
   * Merges the given info into the base's heuristic info and flags the base as modified.
   */
  def devinput_add_specheuinfo_arg(arg: Commandparams) = {
    val unit_info = get_unitinfo
    val sysinfo = unit_info.unitinfosysinfo
    val base = unit_info.unitinfobase
    val datas = sysinfo.sysdatas;
    val the_specinf = arg.thespecheuinfocmdparam;
    val new_base = base.add_specheuinfo_to_base(the_specinf);
    sysinfo.restore_line;
    put_unitinfo(unit_info.setUnitinfosysinfo(sysinfo.setBasemodifiedp(true)).setUnitinfobase(new_base));
  }

  /**
   * The button list gives a 1-based index. Picking 1 runs the size-function dialog and picking 2
   * the constructor-function dialog from simplifiercmd.input_add_specheuinfo_options. Each returns
   * an info with only its own slot filled.
   */
  def devinput_add_specheuinfo() = {
    val unit_info = get_unitinfo
    val sysinfo = unit_info.unitinfosysinfo
    val base = unit_info.unitinfobase
    val prooftype = sysinfo.prooftype
    if (prooftype != Predlogiclemmapt) basicfuns.print_warning_fail("This command is only applicable for specifications.");
    val which = outputfunctions.print_buttonlist("Add to which entries?",List("size functions","constructor functions"))._1
    val res = simplifiercmd.input_add_specheuinfo_options(which - 1)(sysinfo, base, sysinfo.sysdatas.speclemmabases);
    devinput_add_specheuinfo_arg(CommandparamConstrs.mkspecheuinfocmdparam(res));
  }

  /**
   * Removes the given entries from the base's heuristic info and flags the base as modified.
   */
  def devinput_delete_from_specheuinfo_arg(arg: Commandparams) = {
    val unit_info = get_unitinfo
    val sysinfo = unit_info.unitinfosysinfo
    val base = unit_info.unitinfobase
    val del_info = arg.thespecheuinfocmdparam;
    val new_base = base.del_specheuinfo_to_base(del_info);
    sysinfo.restore_line;
    put_unitinfo(unit_info.setUnitinfosysinfo(sysinfo.setBasemodifiedp(true)).setUnitinfobase(new_base));
  }

  /**
   * Shows the predicate, size and constructor entries in one list, in that order, and splits the
   * picked positions back into the three slots.
   */
  def devinput_delete_from_specheuinfo() = {
    val unit_info = get_unitinfo
    val sysinfo = unit_info.unitinfosysinfo
    val base = unit_info.unitinfobase
    val prooftype = sysinfo.prooftype
    if (prooftype != Predlogiclemmapt) basicfuns.print_warning_fail("This command is only applicable for specifications.");
    val specinfo =  base.get_specheuinfo_base;
    val prds = specinfo.prdslot;
    val sizes = specinfo.sizeslot;
    val constrs = specinfo.constrslot;
    val nams = primitive.mk_append(List(iofunctions.format_buttons(prds),iofunctions.format_buttons(sizes),iofunctions.format_buttons(constrs)));
    if(nams.isEmpty) basicfuns.print_warning_fail("You don't have any specheuinfo.");
    val del_poss = outputfunctions.print_multichoice_list("Delete which entries?",nams)._1;
    // The ranges are built from the slot lengths, and getrange k picks the selected entries of the
    // k-th slot. For example, with one button per entry, 2 predicates, 1 size function and 3
    // constructors put the size function at position 3 and the constructors at 4 to 6.
    val ranges = listfct.make_ranges(List(prds.length,sizes.length,constrs.length));
    val del_prds = listfct.getrange(1,del_poss,ranges,prds);
    val del_size = listfct.getrange(2,del_poss,ranges,sizes);
    val del_cons = listfct.getrange(3,del_poss,ranges,constrs);
    val intdummy=0;
    // This info lists what to delete, not what to keep.
    val del_sinfo = Specheuinfo(del_prds,del_size,del_cons,intdummy);
    devinput_delete_from_specheuinfo_arg(CommandparamConstrs.mkspecheuinfocmdparam(del_sinfo))
  }

  /**
   * For each given theorem, lists the proofs of this unit whose used-sequent properties contain
   * its sequent. Proof properties are loaded once for all lemmas. In each entry the first part is
   * a lemma info and the third holds the sequents it used.
   */
  def devinput_show_used_simp_rules_arg(arg: Commandparams) = {
    val unit_info = get_unitinfo
    val sysinfo = unit_info.unitinfosysinfo
    val base = unit_info.unitinfobase
    val theos = arg.thetheoremscmdparam;
    dialog_fct.write_status("Loading proofinfos ...");
    val all_pinfos = base.load_used_seq_properties_base;
    sysinfo.restore_line;
    val restriples = theos.map{                                
      case Theorem(name,seq,_,_) =>                            
        val lems_trip = all_pinfos.filter(_._3.contains(seq));                 
        val lms = lems_trip.map(_._1.lemmaname);               
        // Names are wrapped to the default line width with an indent of 12, which is the width of
        // "used in :   ". An empty string means no proof used the rule.
        val stri = iofunctions.format_stringlist1(0,12,KIVparams.param_default_line_width,lms);
        (name,seq,stri)                                      
    }    
    // The empty-string case is matched first so that it gets its own message.
    val restext = restriples.map{
      case (name,seq,"") => prettyprint.xformat("~%~A: ~A~%not used as simprule by any proof in this unit",name,seq)
      case (name,seq,stri) => prettyprint.xformat("~%~A: ~A~%used in :   ~A",name,seq,stri);
    }
    basicfuns.print_info_anyfail("Information about used simplifier rules: ",prettyprint.xformat("~{~A~%~}",restext));
  }

  /**
   * Offers the simplifier rules of one chosen specification instance, without the config filtering
   * used by the show and hide commands. Each picked rule becomes a Theorem holding its name and
   * sequent.
   */
  def devinput_show_used_simp_rules() = {
    val unit_info = get_unitinfo
    val sysinfo = unit_info.unitinfosysinfo
    val base = unit_info.unitinfobase
    val datas = sysinfo.sysdatas;
    val all_spe_bases = datas.speclemmabases;
    val all_bases = if(sysinfo.is_predlogicpt) Speclemmabases(datas.modulename,Nojavasource,List(Instlemmabase.default_instlemmabase.setInstlbbase(base)))::all_spe_bases else all_spe_bases;
    val all_ne_bases = all_bases.remove_if_empty_simps(List());
    val spec_inst = iofunctions.select_speclemmabase_and_inst(all_ne_bases,"Simplifier Rules",_.instlbbase.simprules_from_base, true);
    val sel_base = all_ne_bases.get_speclemmabase(spec_inst._1,spec_inst._2);
    val simp_linfos = sel_base.simprules_from_base;
    val nams = iofunctions.format_lemmanames(simp_linfos,Predlogicpt);
    val choix=outputfunctions.print_multichoice_list("Select the simplifier rules:",nams);
    // There is no "all" entry, so position x is simp_linfos(x-1).
    val res_si_linfos = choix._1.map(x => simp_linfos(x-1))
    val res = res_si_linfos.map(x => Theorem(x.lemmaname,x.thelemma,List(),""));
    devinput_show_used_simp_rules_arg(CommandparamConstrs.mktheoremscmdparam(res));
  }

  /**
   * Marks with "!!" every node of a shown proof tree where the simplifier used one of the chosen
   * rules. The tree window id comes from an int parameter or a tree-path parameter. The main
   * window id stands for the current tree, and any other id for its tree window info. The method
   * returns this unchanged, since only the display changes.
   */
  def devinput_view_simprules_id_arg(arg: Commandparams): Devinfo = {
    val unit_info = get_unitinfo
    val sysinfo = unit_info.unitinfosysinfo
    val base = unit_info.unitinfobase
    val tree_info = unit_info.unitinfotreeinfo
    val c_tree = tree_info.treeinfotree;
    val id = if(arg.intcmdparamp)
               arg.theintcmdparam
             else if(arg.treepathcmdparamp) arg.treepathcmdparamid
             else basicfuns.print_info_anyfail("input-view-simprules-id-arg","Sorry, I don't know what tree you mean.");
    val a_tree= if (id==sysinfo.treewindow) c_tree
                else basicfuns.orl(get_treewininfo(id).treewintree,
                         basicfuns.print_info_anyfail("input-view-simprules-id-arg","Sorry, but the tree has mysteriously disappeared."));
    val used_simp_seqs = a_tree.csimpseqs_of_tree;
    val buts = "### All used rules ###" :: used_simp_seqs.map(x => prettyprint.xformat("~A",x));
    // With exactly one used rule, the list is the header plus that rule, so it is taken as
    // position 2 without asking.
    val sels = if(2==buts.length) List(2) else outputfunctions.print_multichoice_list("Display which used rules?",buts)._1;
    // Position 1 means all rules; otherwise position x is used_simp_seqs(x-2).
    val check_rules = if(sels.contains(1)) used_simp_seqs
                      else sels.map(x => used_simp_seqs(x-1-1))
    // Only nodes with a simplifier comment count. Such a node is kept when the rules recorded in
    // its history extras share a sequent with check_rules.
    val at_paths = a_tree.collecttree(
      (tree,path) => if(tree.comment.cosicommentp) {
                       val used_rules = proofinfofct.simpseqs_of_proofextras(tree.comment.comhist.histextras)
                       val se = primitive.detintersection(used_rules,check_rules)
                       if(se.isEmpty) List() else List(path)
                     } else List()      
    );
    outputfunctions.draw_text_right_to_nodes(id,at_paths,"!!");
    this
  }

  /**
   * The first theorem supplies only the lemma name, and the others supply only the rule sequents
   * to look for. The method loads the lemma's proof and collects the nodes whose simplifier
   * comment used one of those rules. It then opens the proof in an extra tree window and draws
   * "!!" beside those nodes. The system info returned by display_extra_tree is stored with
   * put_unitinfo.
   */
  def devinput_view_simprules_proof_arg(arg: Commandparams) = {
    val unit_info = get_unitinfo
    val sysinfo = unit_info.unitinfosysinfo
    val base = unit_info.unitinfobase
    val lem_name = arg.thetheoremscmdparam.head.theoremname;
    val check_rules = arg.thetheoremscmdparam.tail.map(_.theoremseq);
    val (lem_tree, p_info) = base.load_lemma_proof_til_ok(false,lem_name);
    val at_paths = lem_tree.collecttree(
      (tree,path) => if(tree.comment.cosicommentp) {
                       val used_rules = proofinfofct.simpseqs_of_proofextras(tree.comment.comhist.histextras)
                       val se = primitive.detintersection(used_rules,check_rules)
                       if(se.isEmpty) List() else List(path)
                     } else List()      
    );
    // Id 0 is not used for drawing; the real window id is read back from the system info after
    // display.
    val ti = Treewininfo(0,false,lem_tree,p_info,lem_name,false,"");
    val sysinfo1 = iofunctions.display_extra_tree(ti,sysinfo);
    val id = sysinfo1.get_extra_lemma_proof(lem_name).treewinid
    outputfunctions.draw_text_right_to_nodes(id,at_paths,"!!");
    put_unitinfo(unit_info.setUnitinfosysinfo(sysinfo1))
  }

  /**
   * Lets the user pick a lemma with an existing or stored proof, and then which of the simplifier
   * rules used in that proof to mark.
   */
  def devinput_view_simprules_proof() = {
    val unit_info = get_unitinfo
    val sysinfo = unit_info.unitinfosysinfo
    val base = unit_info.unitinfobase
    val data = sysinfo.sysdatas;
    val spbases = data.speclemmabases;
    val golems = base.thelemmas.filter(x => x.proofexistsp || x.proofstoredp);
    if (golems.isEmpty) basicfuns.print_warning_fail("You don't have any proofs.");
    val tris = golems.map(x=>(x.lemmaname,x.lemmagoal,x.lemmacomment));
    val lena = iofunctions.read_lemmaname("View simplifier rules for which proof?",tris,sysinfo.is_predlogicpt)._2;
    val (_, p_info) = base.load_lemma_proof_til_ok(false,lena);
    val used_simp_seqs = p_info.simpseqs_of_proofinfo;
    // A proof that used no simplifier rules ends here with a warning.
    if (used_simp_seqs.isEmpty) basicfuns.print_warning_fail(prettyprint.lformat("Proof for ~A does not use any~%~\n                                            simplifier rules.",lena))
    // Each used sequent is looked up in the specification bases. Found ones become pairs of a
    // (spec, instance, theorem name) triple and the sequent; the rest stay as bare sequents in the
    // second part.
    val found_miss = listfct.mapdivide((seq: Seq) => (spbases.find_speclemma_plus(seq),seq),used_simp_seqs);
    val found_nams0= found_miss._1;
    val miss_seqs  = found_miss._2;
    // Labels read "From spec (instance) theorem name", with the bracket part left out for an empty
    // instance. The list is then sorted as string pairs.
    var found_nams = found_nams0.map(nams_seq => 
				     (prettyprint.xformat("From ~A~A theorem ~A",nams_seq._1._1,
									   if(nams_seq._1._2=="") "" else prettyprint.lformat(" (~A)",nams_seq._1._2), nams_seq._1._3),
				      nams_seq._2));
    found_nams = listfct.sort_stringpairs(found_nams);
    val nomiss_seqs = primitive.snds(found_nams);
    // Missing sequents come first, then the found ones in sorted order, matching the order of the
    // choice entries.
    val miss_nomiss_seqs = miss_seqs:::nomiss_seqs;
    val missp      = !miss_seqs.isEmpty;
    val miss_seqs_strs = miss_seqs.map(x => prettyprint.xformat("### Missing: ### ~A",x));
    val nomiss_seqs_strs = found_nams.map(nams_seq => prettyprint.xformat("~A: ~A",nams_seq._1,nams_seq._2));
    // With missing rules, positions 1 and 2 are "all missing" and "all used", and rules start at
    // 3. Otherwise only "all used" sits at 1, and rules start at 2.
    val choices = if(missp) "### All missing rules ###" :: "### All used rules ###"::(miss_seqs_strs:::nomiss_seqs_strs)
		  else  "### All used rules ###"::nomiss_seqs_strs;
    
    // A single rule is taken without asking. Three entries with missing rules means one missing
    // rule; two entries means one found rule.
    val sels = if(missp && 3==choices.length) List(3) else
	       if(2==choices.length) List(2) else
	       outputfunctions.print_multichoice_list("Display which used rules?",choices)._1;
    // For example, with missing rules, position 4 selects miss_nomiss_seqs(1). If both headers are
    // picked, "all used" wins over "all missing".
    val rus = if(missp) {
		if(sels.contains(2)) miss_nomiss_seqs else 
		if(sels.contains(1)) miss_seqs else 
		sels.map(x => miss_nomiss_seqs(x-2-1))
    } else
      if(sels.contains(1)) miss_nomiss_seqs else 
      sels.map(x => miss_nomiss_seqs(x-1-1));
    
    // The first Theorem carries only the lemma name with the null sequent, and each following one
    // only a rule sequent, as devinput_view_simprules_proof_arg reads them.
    val arg = CommandparamConstrs.mktheoremscmdparam(Theorem(lena,Seq.null_seq,List(),"")::rus.map(x=>Theorem("",x,List(),""))); 
    devinput_view_simprules_proof_arg(arg)
  }
}
