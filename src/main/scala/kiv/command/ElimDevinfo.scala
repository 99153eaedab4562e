/*
 * Lists, adds and removes elimination rules for the current unit. The add and delete commands
 * without arguments check the proof type, offer a multiple-choice list of candidate lemmas and
 * pass the chosen names to the matching _arg method. The _arg methods update the lemma base,
 * rebuild the elimination rule list in the system info, store the new unit info and send the
 * theorem base to the dialog.
 */
package kiv.command
import kiv.gui.{iofunctions, outputfunctions}
import kiv.kivstate.Devinfo
import kiv.lemmabase.LemmainfoList._
import kiv.printer.prettyprint._
import kiv.proof.Predlogiclemmapt
import kiv.rule.RuleargConstrs
import kiv.util.basicfuns._

trait ElimDevinfo {
  self: Devinfo =>
  /**
   * Delegates with an empty argument, which the _arg variant does not read.
   */
  def devinput_show_elim_rules() : Nothing = devinput_show_elim_rules_arg(RuleargConstrs.mkemptyarg)
  def devinput_show_elim_rules_arg[A](arg : A) : Nothing = {
    val unit_info = get_unitinfo
    val sysinfo = unit_info.unitinfosysinfo
    val elimrules = sysinfo.sysdatas.elimrulelist
    val elim_linfos = elimrules map (_.elimlemmainfo)
    // Each entry shows the lemma name, then T or F for whether the lemma is marked as an
    // elimination rule, then the pretty-printed lemma indented by the name's length plus 2 so that
    // its continuation lines sit past the name.
    val names : List[Any] = elim_linfos map  (linfo => {
      val lem_name = linfo.lemmaname
      val isactivep = linfo.is_elimrule
      xformat(if (isactivep)  "~A (T) : ~A" else "~A (F) : ~A",
        lem_name, xpp(linfo.thelemma, 2 + lem_name.length))
    })
      // Prints the entries one per line at column 3; print_info_anyfail has type Nothing, so this
      // method never returns normally.
      print_info_anyfail("the elimination rules ",xformat("~%~{~3T~A~^~%~}", names))
  }

  def devinput_add_elimination_rule_arg(arg : Commandparams) : Devinfo = {
    val unit_info = get_unitinfo
    val sysinfo = unit_info.unitinfosysinfo
    val base = unit_info.unitinfobase
    val elim_names = arg.thenamescmdparam
    val linfos = elim_names map (x => base.thelemmas get_lemma x)
    // Copied theorems get a warning, worded in the singular or the plural depending on how many
    // there are.
    val bad_linfos = linfos filter (_.is_copied_lemma)
    if(!bad_linfos.isEmpty){
      if(1==bad_linfos.length) print_warning_fail(lformat("~A cannot be added as an elimination rule because it is a copied theorem.", bad_linfos.head.lemmaname))
      else print_warning_fail(lformat("Theorems ~{~A~^, ~} cannot be added as elimination rules because they are copied theorems.",
        bad_linfos map (_.lemmaname)))
    }
    val new_base = base.add_elim_rules_to_base(elim_names)
    // Local rules are regenerated from the updated base and put in front, and the old local
    // entries are dropped so that only the non-local ones are kept, which leaves no stale or
    // duplicate local rule.
    val new_elims = new_base.gen_localelimrules_base ::: (sysinfo.sysdatas.elimrulelist filterNot (_.localdlelimrulep))
    val sysinfo1 = sysinfo setSysdatas (sysinfo.sysdatas setElimrulelist new_elims)
    val sysinfo2 = sysinfo1 setBasemodifiedp(true)
    sysinfo2.restore_line
    val devinfo = put_unitinfo(unit_info setUnitinfosysinfo sysinfo2 setUnitinfobase new_base)
    devinfo.dlg_send_current_theorembase
    devinfo
  }

  def devinput_add_elimination_rule : Devinfo =  {
    val unit_info = get_unitinfo
    val sysinfo = unit_info.unitinfosysinfo
    val base = unit_info.unitinfobase
    if(sysinfo.prooftype!=Predlogiclemmapt) print_error_fail("This command is not applicable.")
    // Keeps only lemmas that are good as elimination rules and are neither already elimination
    // rules nor copied.
    val linfos1 = base.theseqlemmas filterNot ( linfo => !linfo.thelemma.good_as_elim_rule || linfo.is_elimrule || linfo.is_copied_lemma)
    if (linfos1.isEmpty) print_error_fail("No (more) lemmas to add as elimination rules.")
    val nams = iofunctions.format_lemmanames(linfos1, sysinfo.prooftype)
    val res = outputfunctions.print_multichoice_list ("Select the lemmas you want to add to the elimination rules.", nams)
    // Selections are 1-based, so choosing 1 and 3 yields the names of linfos1(0) and linfos1(2).
    val na_to_add = res._1 map (x => linfos1(x - 1).lemmaname)
    devinput_add_elimination_rule_arg(CommandparamConstrs.mknamescmdparam(na_to_add))
  }

  def devinput_delete_from_elim_rules_arg(arg : Commandparams) : Devinfo = {
    val unit_info = get_unitinfo
    val sysinfo = unit_info.unitinfosysinfo
    val base = unit_info.unitinfobase
    val del_elimna = arg.thenamescmdparam
    val new_base = base.del_elim_rules_to_base(del_elimna)
    val new_elims = new_base.gen_localelimrules_base ::: (sysinfo.sysdatas.elimrulelist filterNot (_.localdlelimrulep))
    val sysinfo1 = sysinfo setSysdatas (sysinfo.sysdatas setElimrulelist new_elims)
    val sysinfo2 = sysinfo1 setBasemodifiedp(true)
    sysinfo2.restore_line
    val devinfo = put_unitinfo(unit_info setUnitinfosysinfo sysinfo2 setUnitinfobase new_base)
    devinfo.dlg_send_current_theorembase
    devinfo
  }

  def devinput_delete_from_elim_rules : Devinfo = {
    val unit_info = get_unitinfo
    val sysinfo = unit_info.unitinfosysinfo
    val base = unit_info.unitinfobase
    if(sysinfo.prooftype!=Predlogiclemmapt) print_error_fail("This command is not applicable.")
    val elim_lems = base.thelemmas filter (_.is_elimrule)
    if (elim_lems.isEmpty) print_error_fail("You don't have any elimination rules anyway.")
    val nams = iofunctions.format_lemmanames(elim_lems,sysinfo.prooftype)
    val res = outputfunctions.print_multichoice_list("Select the lemmas you want to delete from the elimination rules.", nams)
    // Same 1-based mapping as in the add command, applied to the current elimination rules.
    val del_nams = res._1 map (x => elim_lems(x - 1).lemmaname)
    devinput_delete_from_elim_rules_arg(CommandparamConstrs.mknamescmdparam(del_nams))
  }

}
