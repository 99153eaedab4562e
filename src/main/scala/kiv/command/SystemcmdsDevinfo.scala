/*
 * Implements development commands that read or change the current unit's system info: options,
 * sysinfo display, parser abbreviations, statistics and backtracking. Each command reads the unit
 * info through get_unitinfo, derives a new Systeminfo or tree info, and writes it back through
 * put_unitinfo or set_devinfosysinfo. Commands that only display or save end in basicfuns.fail
 * instead of returning an updated Devinfo. Option changes also update global printer and dialog
 * settings, so these side effects happen alongside the state change.
 */
package kiv.command

import kiv.basic._
import kiv.expr._
import kiv.kivstate._
import kiv.parser._
import kiv.util._
import kiv.prog._
import kiv.proof._
import kiv.gui.dialog_fct
import kiv.gui.iofunctions
import kiv.printer.prettyprint
import kiv.printer.prettyprint._
import kiv.fileio._


trait SystemcmdsDevinfo {
    self : Devinfo =>

     def update_options_devinfo : Devinfo ={
  val unit_info = get_unitinfo
  val sysinfo = unit_info.unitinfosysinfo
  val options = sysinfo.sysoptions
  options.devadjust_prettyprintjavap_option
  this
}

/**
 * Builds the new option set either from a list of option names or from a full option list, then
 * applies the knock-on effects of that change.
 */
def devinput_options_arg(arg : Commandparams) : Devinfo = {
  val unit_info = get_unitinfo
  var sysinfo = unit_info.unitinfosysinfo
  val base = unit_info.unitinfobase
  val tree_info = unit_info.unitinfotreeinfo
  val tree = tree_info.treeinfotree
  val infos = tree_info.treeinfoinfos
  val old_options = sysinfo.sysoptions
  val new_options =
    // With names given, every boolean option the user may touch (all in expert mode, otherwise
    // only nonexpert_optionnames) becomes true exactly when its name is listed. For example, names
    // [a] with visible options a and b set a true and b false, while hidden and non-boolean
    // options keep their values.
    if (arg.namescmdparamp)
      Options(old_options.theoptions map ((x => if (x.booloptionp &&
                                                   (globaloptions.expert ||
                                                      (Options.nonexpert_optionnames contains x.booloptionname)))
      x.setThebooloption(arg.thenamescmdparam contains x.booloptionname) else x)))
    else arg.theoptionsofnameoptionscmdparam
  sysinfo = sysinfo.setSysoptions(new_options)
  val new_sysinfo = sysinfo.devadjust_useonlyprovedlocalsp_option(new_options,old_options,base,this)
  val new_devinfo = put_unitinfo(unit_info.setUnitinfosysinfo(new_sysinfo))
  // Suppressing per-step status updates switches dialog message collection on with the value 50;
  // otherwise collection is turned off.
  if (new_options.dontupdatestatusoneachstepp == true) dialog_fct.set_dialog_collect_messages(Some(50))
  else dialog_fct.set_dialog_collect_messages(None)
  // The detailed theorem base is resent only when the hide-generated-axioms setting actually
  // changed.
  if (old_options.java_hidegeneratedaxiomsp != new_options.java_hidegeneratedaxiomsp) {
      new_devinfo.dlg_send_current_theorembase_detailed
  }
  // Unlike devadjust_prettyprintjavap_option, long Java output is switched off in both branches
  // here.
  if (new_options.prettyprintjavap == true) {
    kiv.printer.prettyprint.set_longjava(false)
    kiv.printer.prettyprint.set_insidejava(true)
    kiv.printer.prettyprint.set_alwaysinsidejava(true)
  }
  else {
    kiv.printer.prettyprint.set_longjava(false)
    kiv.printer.prettyprint.set_insidejava(false)
    kiv.printer.prettyprint.set_alwaysinsidejava(false)
  }
  kiv.printer.prettyprint.set_onelineperformulainsequents(new_options.prettyprintformulasononelinep)
  new_devinfo
}

/**
 * Sends to the dialog only the boolean options the user may edit, with the same expert filter as
 * devinput_options_arg.
 */
def devinput_options : Devinfo = {
  val unit_info = get_unitinfo
  val sysinfo = unit_info.unitinfosysinfo
  val options = sysinfo.sysoptions.theoptions.filter(if (globaloptions.expert)
      (_.booloptionp) else (x => x.booloptionp &&
                           (Options.nonexpert_optionnames contains x.booloptionname)))
  dialog_fct.dialog_send_options(options)
  this
}

def devinput_show_sysinfo_arg[A](arg : A) = {
  val unit_info = get_unitinfo
  val sysinfo = unit_info.unitinfosysinfo
  iofunctions.print_sysinfo(sysinfo)
  basicfuns.fail
}

def devinput_show_sysinfo = devinput_show_sysinfo_arg(CommandparamConstrs.mknullcmdparam)

def devinput_view_parser_abbrevs_arg[A](arg : A) = {
  val unit_info = get_unitinfo
  val sysinfo = unit_info.unitinfosysinfo
  val str = systemcmds.print_parser_abbrevs(
    sysinfo.sysdatas.dataparserabbrevs,
    sysinfo.sysabbrevs, sysinfo.sysoptions)
  basicfuns.show_info(str)
  basicfuns.fail
}

def devinput_view_parser_abbrevs = devinput_view_parser_abbrevs_arg(CommandparamConstrs.mknullcmdparam)

def devinput_load_parser_abbrevs_arg[A](arg : A) : Devinfo = {
  val unit_info = get_unitinfo
  var sysinfo = unit_info.unitinfosysinfo
  var datas = sysinfo.sysdatas
  val ud = unitdir(unit_info.unitinfoname)
  // Duplicate keys in the loaded association list are merged before the result is installed. It
  // goes into both the parser and the unit's datas, so the two agree.
  val abbs = loadfct.load_parser_abbreviations_til_ok(ud, false)
  val abbs2 = listfct.join_duplicates_assoclist(abbs)
  scalaparser.set_parser_abbreviations(abbs2)
  datas = datas.setDataparserabbrevs(abbs2)
  sysinfo = sysinfo.setSysdatas(datas)
  set_devinfosysinfo(sysinfo)
}

def devinput_load_parser_abbrevs = devinput_load_parser_abbrevs_arg(CommandparamConstrs.mknullcmdparam)

def devinput_save_parser_abbrevs_arg[A](arg : A) = {
  val unit_info = get_unitinfo
  val sysinfo = unit_info.unitinfosysinfo
  val datas = sysinfo.sysdatas
  val ud = unitdir(unit_info.unitinfoname)
  val file_name = string.concdir(ud.truename,
                                 globalfiledirnames.parser_abbrevs_file_name)
  val existsp = file.file_existsp(file_name)
  // An existing abbreviations file is overwritten only after the user confirms; declining cancels
  // through basicfuns.fail.
  if (existsp && !(basicfuns.print_confirm(prettyprint.lformat("A file with parser abbreviations already exists~%in location: ~A~2%"+
                                          " Overwrite the existing file (otherwise cancel)?", file_name))))
      basicfuns.fail
  val abbs = systemcmds.print_parser_abbrevs(
    datas.dataparserabbrevs, sysinfo.sysabbrevs, sysinfo.sysoptions)
  kiv.gui.file.overwrite_til_ok(abbs, file_name)
  basicfuns.fail
}

def devinput_save_parser_abbrevs = devinput_save_parser_abbrevs_arg(CommandparamConstrs.mknullcmdparam)

def devinput_statistics_arg[A](arg : A) = {
  val unit_info = get_unitinfo
  val sysinfo = unit_info.unitinfosysinfo
  val base = unit_info.unitinfobase
  val tree_info = unit_info.unitinfotreeinfo
  val c_tree = tree_info.treeinfotree
  // Outside a proof, the statistics come from each lemma's recorded steps and interactions. Inside
  // a proof, they come from the open goals and the current tree's counters.
  sysinfo.sysstate match {
    case _ : Noproofstate =>
                           val tris = base.thelemmas map
                           (linfo =>
                             (linfo.proofsteps, linfo.useractions, linfo.lemmaname))
                           // The comparator x._1 > y._1 puts lemmas with more proof steps first.
                           // For example, (40,5,b) precedes (12,3,a).
                           val so = listfct.sortalist(((x : (Int, Int, String), y : (Int, Int, String)) => x._1 > y._1), tris)
                           val strs = so map
                           (x => prettyprint.lformat("~4A/~4A ~A~%", x._1, x._2, x._3))
                             basicfuns.print_info("Proof step statistics (steps/interactions/theorem)", stringfuns.concat(strs))
                             basicfuns.fail
    case _ =>
              iofunctions.print_statistics(sysinfo.sysopengoals,
                                           sysinfo.sysproofsteps,
                                           c_tree.interactioncount,
                                           c_tree.rulescount,
                                           c_tree.heuscount)
              basicfuns.fail
  }
}

def devinput_statistics = devinput_statistics_arg(CommandparamConstrs.mknullcmdparam)

def devinput_backtrack_arg[A](arg : A) : Devinfo = {
  val unit_info = get_unitinfo
  val sysinfo = unit_info.unitinfosysinfo
  // print_info_fail must end the command here, because rinfo.head below needs a non-empty list.
  if(sysinfo.syssavedstates == Nil) 
    basicfuns.print_info_fail("Sorry, no more backtrackpoints available!","")
  val rinfo = sysinfo.syssavedstates
  val st = rinfo.head
  val s_tree = st.savedtree
  val s_infos = st.savedgoalinfos
  // The most recently saved state is restored. Its tree and goal infos replace the current ones,
  // and the tree window is refreshed.
  val s_sysinfo = sysinfo.adjust_backtrack_sysstate(st.savedsysteminfo, s_tree, s_infos)
  val sysinfo1 = s_tree.update_tree_window(s_infos, s_sysinfo,
                                           s_sysinfo.current_proofp, true)
  val recyclep = !sysinfo1.sysoptions.dontrecycletreewindowp
  // The backtrack point count is set to the states that remain, and the used state is popped. For
  // example, 3 saved states leave 2.
  val sysinfo2 = sysinfo1.setBacktrackpoints(rinfo.length - 1).setSyssavedstates(rinfo.tail)
  // Window id 0 means no window to focus, which is the result when recycling of the tree window is
  // disabled.
  val id = if(recyclep) sysinfo2.treewindow else 0
  val goal = sysinfo2.currentgoal
  if(id > 0) dialog_fct.focus_proof_tree(id, goal)
  put_unitinfo(unit_info.setUnitinfotreeinfo(Treeinfo(s_tree, s_infos)).setUnitinfosysinfo(sysinfo2))
}

def devinput_backtrack : Devinfo = devinput_backtrack_arg(CommandparamConstrs.mknullcmdparam)

}
