/*
 * Commands on the current unit that list, add and remove lemmas as cut rules, each in a local and
 * a plain variant. The interactive add and delete commands check the proof type, filter candidate
 * lemmas, let the user pick from a 1-based list and pass the chosen names to their _arg
 * counterpart, which does the work. The _arg commands change the lemma base through the Lemmabase
 * methods, set the base-modified flag, call restore_line, store the updated unit info and send the
 * new theorem base to the dialog. The show commands end in an anyfail print and never return
 * normally, as their Nothing type shows.
 */
package kiv.command

import kiv.gui.{iofunctions, outputfunctions}
import kiv.kivstate.Devinfo
import kiv.lemmabase.{Instlemmabase, Lemmabase, Nojavasource, Speclemmabases}
import kiv.lemmabase.SpeclemmabasesList.toSpeclemmabasesList
import kiv.printer.prettyprint
import kiv.proof.{Predlogiclemmapt, Predlogicpt}
import kiv.spec.specsfct
import kiv.util.{basicfuns, primitive}

/**
 * Commands for showing, adding and deleting (local) cut rules.
 */

trait CutRulesDevinfo {
  this: Devinfo =>
  /**
   * Lists the local cut rules of the current unit's lemma base, one indented name per line, or
   * reports an error when there are none; both branches end in an anyfail print, which fits the
   * Nothing result type.
   */
  def devinput_show_local_cut_rules_arg[A](arg : A) : Nothing = {
    val unit_info = get_unitinfo
    val sysinfo = unit_info.unitinfosysinfo
    val base = unit_info.unitinfobase
    
    val cut_linfos = base.localcutrules_from_base
    val names = iofunctions.format_lemmanames(cut_linfos, Predlogicpt)
    val str = prettyprint.xformat("~%~{~3T~A~^~%~}", names)
    if (cut_linfos.isEmpty) basicfuns.print_error_anyfail("You don't have any local cut rules.")
    else basicfuns.print_info_anyfail("the local cut rules ",
        str)
  	
  }
  
  /**
   * Runs the listing with an empty command parameter.
   */
  def devinput_show_local_cut_rules () : Nothing = devinput_show_local_cut_rules_arg(CommandparamConstrs.mknullcmdparam)

  /**
   * Marks the named lemmas as local cut rules; names locked by others are skipped with a warning
   * inside add_local_cut_rules_to_base.
   */
  def devinput_add_local_cut_rule_arg (arg : Commandparams) : Devinfo = {
    val unit_info = get_unitinfo
    val sysinfo = unit_info.unitinfosysinfo
    val base = unit_info.unitinfobase
    val cut_names = arg.thenamescmdparam
    val new_base = base.add_local_cut_rules_to_base(cut_names)

    // The local cut rules kept in the system info are regenerated from the new base, so this step
    // must come after the base update.
    val sysinfo1 = new_base.regen_localdlcutrules(sysinfo)
    // Set the Basemodified-Flag! Since something has been changed in
    // the lemmabase
    val sysinfo2 = sysinfo1.setBasemodifiedp(true)
     
    sysinfo2.restore_line
    // The stored unit info gets both the new system info and the new base; the dialog update is
    // sent from the returned Devinfo, so it carries the changed base.
    val devinfo = put_unitinfo(unit_info.setUnitinfosysinfo(sysinfo2).setUnitinfobase(new_base))
    devinfo.dlg_send_current_theorembase
    devinfo
  }
  
  /**
   * Offers every sequent lemma that is good as a cut rule, is not yet a local cut rule and is not
   * a copied lemma.
   */
  def devinput_add_local_cut_rule (): Devinfo = {
    val unit_info = get_unitinfo
    val sysinfo = unit_info.unitinfosysinfo
    val base = unit_info.unitinfobase

    // Any proof type other than Predlogiclemmapt is reported as an error.
    if(sysinfo.prooftype!= Predlogiclemmapt) basicfuns.print_error_fail("This command is not applicable.")
    val linfos1 = base.theseqlemmas.filterNot(x => (! x.thelemma.good_as_cut_rule) ||
    	x.is_localcutrule || x.is_copied_lemma) //filter cut-rules
    if (linfos1.isEmpty) basicfuns.print_error_fail ("No (more) lemmas to add as local cut rules.")
    
    val nams = iofunctions.format_lemmanames(linfos1, sysinfo.prooftype)
    
    val res = outputfunctions.print_multichoice_list("Select the lemmas you want to add to the cut rules.", nams)
    // Selection indices are 1-based, hence x-1: picking entries 1 and 3 yields the names of
    // linfos1(0) and linfos1(2).
    val na_to_add = for (x <- res._1) yield linfos1(x-1).lemmaname
    
    devinput_add_local_cut_rule_arg(CommandparamConstrs.mknamescmdparam (na_to_add))
  }

  /**
   * Unmarks the named lemmas as local cut rules, with the same regeneration, flag, store and
   * dialog order as devinput_add_local_cut_rule_arg.
   */
  def devinput_delete_from_local_cut_rules_arg (arg : Commandparams) : Devinfo = {
    val unit_info = get_unitinfo
    val sysinfo = unit_info.unitinfosysinfo
    val base = unit_info.unitinfobase
    val del_cutna = arg.thenamescmdparam

    val new_base = base.del_local_cut_rules_to_base(del_cutna)
    
    val sysinfo1 = new_base.regen_localdlcutrules(sysinfo)

    // Set the Basemodified-Flag! Since something has been changed in
    // the lemmabase
    val sysinfo2 = sysinfo1.setBasemodifiedp(true)
     
    sysinfo2.restore_line
    val devinfo = put_unitinfo(unit_info.setUnitinfosysinfo(sysinfo2).setUnitinfobase(new_base))
    devinfo.dlg_send_current_theorembase
    devinfo    
  }

  def devinput_delete_from_local_cut_rules (): Devinfo = {
    val unit_info = get_unitinfo
    val sysinfo = unit_info.unitinfosysinfo
    val base = unit_info.unitinfobase
    
    if(sysinfo.prooftype!= Predlogiclemmapt) basicfuns.print_error_fail("This command is not applicable.")
    // Candidates come from thelemmas rather than theseqlemmas, keeping only those marked as local
    // cut rules.
    val cut_lems = base.thelemmas.filter(x => x.is_localcutrule)
    if (cut_lems.isEmpty)
        basicfuns.print_error_fail ("You don't have any local cut rules anyway.")
    val nams = iofunctions.format_lemmanames(cut_lems, sysinfo.prooftype)
    val res = outputfunctions.print_multichoice_list ("Select the lemmas you want to delete from the local cut rules.", nams)
    val del_nams = for (x <- res._1) yield cut_lems(x-1).lemmaname
    devinput_delete_from_local_cut_rules_arg (CommandparamConstrs.mknamescmdparam (del_nams))
  }
  
  /**
   * Expects one or two names: the specification and, optionally, the instantiation, which defaults
   * to the specification name; for example List("S") looks up instantiation "S" of specification
   * "S".
   */
  def devinput_show_cut_rules_arg (arg : Commandparams) : Nothing = {
    val unit_info = get_unitinfo
    val sysinfo = unit_info.unitinfosysinfo
    val base = unit_info.unitinfobase
    val datas = sysinfo.sysdatas
    
    val name_list = arg.thenamescmdparam
    val spec_name = name_list.head
    val inst_name = if(2==name_list.length) name_list(1) else spec_name
    val cut_linfos = 
      // In predicate-logic proofs the current module's own base is used directly; any other
      // specification is looked up in sysdatas, first by specification name and then by
      // instantiation name, and that instantiation's base is searched for cut rules.
      if (sysinfo.is_predlogicpt && spec_name == datas.modulename) specsfct.cutrules_from_base(base)
      else specsfct.cutrules_from_base(primitive.find((instlb: Instlemmabase) => inst_name == instlb.instlbname,
             primitive.find((x: Speclemmabases) => x.speclemmabasesspec == spec_name, datas.speclemmabases).speclemmabasesbases).instlbbase)
      
    val names = iofunctions.format_lemmanames(cut_linfos, Predlogicpt)
    basicfuns.print_info_anyfail ("the cut rules ",
        prettyprint.xformat("~%~{~3T~A~^~%~}", names))
  }

  /**
   * Lets the user pick a specification and an instantiation that have cut rules, then shows them
   * through devinput_show_cut_rules_arg.
   */
  def devinput_show_cut_rules () : Nothing = {
    val unit_info = get_unitinfo
    val sysinfo = unit_info.unitinfosysinfo
    val base = unit_info.unitinfobase
    val datas = sysinfo.sysdatas
    val all_spe_bases = datas.speclemmabases
    // In predicate-logic proofs the current base is prepended as an entry named after the module
    // with a default instantiation, which devinput_show_cut_rules_arg then recognises by the
    // module name.
    val all_bases =
      if (sysinfo.is_predlogicpt)
        Speclemmabases(datas.modulename, Nojavasource, 
          List(Instlemmabase.default_instlemmabase.setInstlbbase(base)))::all_spe_bases
      else all_spe_bases
    val all_ne_bases = all_bases.remove_if_empty_cutrules
    if (all_ne_bases.isEmpty) basicfuns.print_error_fail("You don't have any cut rules.")
    val spec_pos = (iofunctions.select_speclemmabase_name (all_ne_bases, "",
                                                           (b: Instlemmabase) => specsfct.cutrules_from_base(b.instlbbase), true))._1
    val spec_lems = all_ne_bases(spec_pos-1)
    val spec_bases = spec_lems.speclemmabasesbases
    val spec_name = spec_lems.speclemmabasesspec
    // With a single instantiation no button list is shown and position 1 is taken; positions here
    // are 1-based as well.
    val inst_pos = if (1 == spec_bases.length) 1
	           else outputfunctions.print_buttonlist("Select the instantiation.", spec_bases.map((x) => x.instlbname))._1
    val arg = List(spec_name, spec_bases(inst_pos-1).instlbname)
    devinput_show_cut_rules_arg (CommandparamConstrs.mknamescmdparam (arg))
  }
  
  /**
   * Unlike the local variant, the system info's local cut rules are not regenerated here; only the
   * modified flag is set before storing.
   */
  def devinput_add_cut_rule_arg(arg : Commandparams) : Devinfo = {
    val cut_names = arg.thenamescmdparam
    val unit_info = get_unitinfo
    val sysinfo = unit_info.unitinfosysinfo
    val base = unit_info.unitinfobase

    val new_base = base.add_cut_rules_to_base(cut_names)
     
    // Set the Basemodified-Flag! Since something has been changed in
    // the lemmabase
    val sysinfo1 = sysinfo.setBasemodifiedp(true)

    sysinfo1.restore_line
    val devinfo = put_unitinfo(unit_info.setUnitinfosysinfo(sysinfo1).setUnitinfobase(new_base))
    devinfo.dlg_send_current_theorembase
    devinfo
  }

  /**
   * Same selection as devinput_add_local_cut_rule, except that lemmas already marked by is_cutrule
   * are excluded.
   */
  def devinput_add_cut_rule () : Devinfo = {
    val unit_info = get_unitinfo
    val sysinfo = unit_info.unitinfosysinfo
    val base = unit_info.unitinfobase
    
    if(sysinfo.prooftype!= Predlogiclemmapt) basicfuns.print_error_fail("This command is not applicable.")
    val linfos1 = base.theseqlemmas.filterNot(x => (! x.thelemma.good_as_cut_rule) ||
    	x.is_cutrule || x.is_copied_lemma) //filter cut-rules
    if (linfos1.isEmpty) basicfuns.print_error_fail ("No (more) lemmas to add as cut rules.")
    
    val nams = iofunctions.format_lemmanames(linfos1, sysinfo.prooftype)
    
    val res = outputfunctions.print_multichoice_list("Select the lemmas you want to add to the cut rules.", nams)
    val na_to_add = for (x <- res._1) yield linfos1(x-1).lemmaname
    
    devinput_add_cut_rule_arg(CommandparamConstrs.mknamescmdparam (na_to_add))
  }

  /**
   * Unmarks the named lemmas as cut rules, with the same flag, store and dialog order as
   * devinput_add_cut_rule_arg.
   */
  def devinput_delete_from_cut_rules_arg (arg : Commandparams) : Devinfo = {
    val unit_info = get_unitinfo
    val sysinfo = unit_info.unitinfosysinfo
    val base = unit_info.unitinfobase
    val del_cutna = arg.thenamescmdparam

    val new_base = base.del_cut_rules_to_base(del_cutna)
     
    // Set the Basemodified-Flag! Since something has been changed in
    // the lemmabase
    val sysinfo1 = sysinfo.setBasemodifiedp(true)

    sysinfo1.restore_line
    val devinfo = put_unitinfo(unit_info.setUnitinfosysinfo(sysinfo1).setUnitinfobase(new_base))
    devinfo.dlg_send_current_theorembase
    devinfo    
  }

  def devinput_delete_from_cut_rules (): Devinfo = {
    val unit_info = get_unitinfo
    val sysinfo = unit_info.unitinfosysinfo
    val base = unit_info.unitinfobase
    
    if(sysinfo.prooftype!= Predlogiclemmapt) basicfuns.print_error_fail("This command is not applicable.")
    // Only lemmas marked by is_cutrule are offered, and the chosen 1-based positions are mapped
    // back to names as in the add command.
    val cut_lems = base.thelemmas.filter(x => x.is_cutrule)
    if (cut_lems.isEmpty)
        basicfuns.print_error_fail ("You don't have any cut rules anyway.")
    val nams = iofunctions.format_lemmanames(cut_lems, sysinfo.prooftype)
    val res = outputfunctions.print_multichoice_list ("Select the lemmas you want to delete from the cut rules.", nams)
    val del_nams = for (x <- res._1) yield cut_lems(x-1).lemmaname
    devinput_delete_from_cut_rules_arg (CommandparamConstrs.mknamescmdparam (del_nams))
  }
}
