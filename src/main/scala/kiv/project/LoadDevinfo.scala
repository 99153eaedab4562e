/*
 * Loads, switches between and closes the units of a project held in a Devinfo, with each step
 * returning a Devinfo that the next step continues from. Loading builds a unit's datas, lemma base
 * and signature once, under that unit's own signature, then restores the global current signature
 * and registers a Unitinfo with an empty proof tree. Switching saves a modified project graph,
 * writes the outgoing unit's changes back, loads the target, makes it current, installs its
 * signature and runs a fixed chain of update steps before refreshing windows and dialogs. The
 * selection and close commands all end in devinput_work_on_unit_arg.
 */
package kiv.project

import kiv.command.{CommandparamConstrs, Commandparams}
import kiv.gui._
import kiv.heuristic.kivheuristics
import kiv.kivstate._
import kiv.proof._
import kiv.proof.Seq
import kiv.util._
import kiv.lemmabase.speclemmabasesfct._
import kiv.printer.prettyprint
import kiv.rule.kivrules
import kiv.signature.defnewsig
import kiv.util.primitive._
import kiv.util.basicfuns._
import kiv.util.listfct._

trait LoadDevinfo {
  this: Devinfo =>

  /* ------------------------------------------- MK and LOAD --------------------------------------- */

  def load_unit(unit_name : Unitname) : Devinfo = {
    // If find_unitinfo succeeds, the unit is already loaded and this is returned unchanged; only
    // when that lookup fails does the second function build and register the unit.
    orl(()=>{find_unitinfo(unit_name);this},
        ()=>{
          /* -> see orl: ONLY load if it is NOT there yet */
          /* --------------------------------------------------------------------
           LOAD:         all unit specific datas are created, if not yet loaded.
           --------------------------------------------------------------------*/
          val restore_sig = defnewsig.readcurrentsig
          // The global signature is saved first because set_unitsig_dvg switches to the unit's
          // signature while its datas are created; restoring it afterwards keeps the current
          // unit's signature in force.
          val dvg = devinfodvg
          dvg.set_unitsig_dvg(unit_name)
          val data_base = create_devdatas_unit(unit_name,true)
          // The signature read after creation is stored in the Unitinfo and installed again
          // whenever this unit is made current.
          val cur_sig = defnewsig.readcurrentsig
          val data = data_base._1
          val spbases = data.speclemmabases
          val base = data_base._2
          // create_devdatas_unit returns datas, lemma base and an updated Devinfo; the rest of the
          // load continues from that returned Devinfo, not from this.
          val devinfo3 = data_base._3

          // This check can stop the load when the user declines to continue.
          base.check_loc_glob_decls(spbases)
          val sysinfo = Systeminfo.default_sysinfo.setProvedstatep(devinfo3.devinfodvg.unit_provedp(unit_name)).setSysunitname(unit_name).setSysstate(new Noproofstate(false)) // i.e. "no proof yet"
            .setProoftype(if (unit_name.moduleunitp) Modulelemmapt else Predlogiclemmapt)  /* prooftype: modulelemma or predlogiclemma */
            .setAllrulebags(kivrules.rules).setAllheuristics(kivheuristics.cosi_heuristics).setSysdatas(data)
          // A fresh unit starts with a proof tree holding only the null sequent and no goal infos.
          val unit_info = new Unitinfo(unit_name,sysinfo,new Treeinfo(Seq.null_seq,Nil),base,cur_sig,Nil,Nil)
          defnewsig.setcurrentsig(restore_sig)
          devinfo3.put_unitinfo(unit_info) //unit einhaengen
        })
  }


  /**
   * Datas are completed lazily: only when they are marked incomplete does make_devdatas_complete
   * return new datas, base and Devinfo, which are stored back before the configs are adjusted;
   * otherwise this is returned unchanged.
   */
  def update_datas_devinfo() : Devinfo = {
    var devinfo : Devinfo = this
    val unit_info = get_unitinfo
    val sysinfo = unit_info.unitinfosysinfo
    val datas = sysinfo.sysdatas
    val dir_name = unitdir(unit_info.unitinfoname).truename
    // The save dialog's default directory follows the current unit's directory on every call, even
    // when nothing else changes.
    dialog_fct.set_save_default_directory(dir_name)
    if (datas.datasincompletep) {
      var base = unit_info.unitinfobase
      val res = datas.make_devdatas_complete(base, this)
      val datas1 = res._1
      base = res._2
      devinfo = res._3
      val sysinfo1 = sysinfo.setSysdatas(datas1)
      devinfo = devinfo.put_unitinfo(unit_info.setUnitinfobase(base).setUnitinfosysinfo(sysinfo1))
      devinfo = devinfo.configs_adjust_sysinfo //werden hier die configs angepasst, default-cfg etc.
    }
    devinfo
  }

  /**
   * For a specification whose base was modified, substitutes that base into every spec lemma base
   * of the project; modules and unmodified specifications reach throw fail, and the orl fallback
   * then returns this unchanged, as it does for any failure inside the substitution.
   */
  def update_specbases_devinfo : Devinfo = orl(()=>{
    val unit_info = get_unitinfo
    val cur_name = unit_info.unitinfoname
    val sysinfo = unit_info.unitinfosysinfo
    /* only a specification with a modified base is substituted */
    if (cur_name.modulenamep || !sysinfo.basemodifiedp) throw fail
    val cur_spec = cur_name.theuname
    val old_bases = this.devinfobases
    val new_bases = subst_in_all_speclemmabases_unitinfo (cur_spec,
    unit_info.unitinfobase,sysinfo.sysdatas.datajavasource,
    old_bases,this.devinfounits, this.devinfodvg)
    this.setDevinfobases(new_bases)
  },()=>this)

  /* -------------------------------------------- SWITCH ---------------------------------------------- */

  /* update_treeinfo_switch_unit unit_name == current_unit. */
  def update_treeinfo_switch_unit : Devinfo = {
    val unit_info = get_unitinfo
    val unit_name = unit_info.unitinfoname
    val sysinfo = unit_info.unitinfosysinfo
    val dvg = devinfodvg
    val old_data = sysinfo.sysdatas
    val new_data = old_data
    val sysinfo1 = sysinfo.setSysdatas(new_data)

    // drop the pl-simplifier heuristic info from the goal infos
    val ginfos = unit_info.unitinfotreeinfo.treeinfoinfos.map(_.remove_pl_simplify_lheuinfo)
    // Only the goal infos are replaced in a copy of the tree info; the proof tree itself is kept.
    put_unitinfo(unit_info.setUnitinfotreeinfo(unit_info.unitinfotreeinfo.copy(treeinfoinfos = ginfos))
      .setUnitinfosysinfo(sysinfo1))

  }


  /**
   * Switches to the named unit; when it is already current, nothing is saved, loaded or sent to
   * the dialogs.
   */
  def devinput_work_on_unit_arg(arg : Commandparams) : Devinfo = {
    // A name parameter is first resolved through the project graph; if that fails, a warning is
    // shown and the parameter is converted directly.
    val unit_name_arg = if(arg.namecmdparamp) {orl(()=>CommandparamConstrs.mkunitnamecmdparam(devinfodvg.unitname_from_name(arg.thenamecmdparam)),()=>{dialog_fct.display("Warning","Old style namecmdparam in work on unit"); arg.convert_unit_name_arg})}
    else arg
    //the above orl is for old style proof transfers (namecmdparams).
    val pinfo = devinfopinfo
    val old_dvg = devinfodvg
    val unit_name = unit_name_arg.theunitnamecmdparam
    val check_libp = no_work_on_libraryp
    // Library units are refused only when no_work_on_libraryp is set.
    if(check_libp && old_dvg.unit_lib_p(unit_name))
      print_info_fail("Sorry, you are not allowed to work on library units.","")
    if(devinfocurrentunitp && unit_name == devinfocurrentunit)
      this               /* work on the current unit -- no op */
    else { /* save the dvg if modified, update the current unit and *
        * switch from the current unit to the new unit             */

      val dvg = if(old_dvg.devmodified) {
        dialog_fct.write_status("Saving project graph ...")
        val saved = old_dvg.save_devgraph_til_ok; dialog_fct.write_status("Saving project graph ... done"); saved } else old_dvg
      var devinfo1 = this.setDevinfodvg(dvg)
      // The outgoing unit's signature and modified base are written back before the new unit is
      // loaded, so its changes reach the shared spec bases.
      devinfo1 = devinfo1.update_cursig_devinfo
      devinfo1 = devinfo1.update_specbases_devinfo
      // The outgoing unit is captured before the switch so that its tree windows can be hidden
      // afterwards.
      val old_unit = if(devinfo1.devinfocurrentunitp) Some(devinfo1.get_unitinfo) else None
      devinfo1 = devinfo1.load_unit(unit_name)      /* load the unit if not yet loaded */
      devinfo1 = devinfo1.switch_unitinfo(unit_name) /* switch to unit */
      var unit_info = devinfo1.find_unitinfo(unit_name)
      devinfo1 = devinfo1.setCurrentUnit(Some(unit_info.unitinfoname))
      // The unit's signature is installed before the update steps below, which therefore run under
      // the new unit's signature.
      defnewsig.setcurrentsig(unit_info.unitinfocursig)
      devinfo1 = devinfo1.update_datas_devinfo
      devinfo1 = devinfo1.update_options_devinfo
      devinfo1 = devinfo1.update_simprules_switch_unit
      dialog_fct.write_status("Update of simplifier rules ... done")
      devinfo1 = devinfo1.update_jktypedeclarations_devinfo
      devinfo1 = devinfo1.update_treeinfo_switch_unit
      unit_info = devinfo1.get_unitinfo

      // The old unit's tree windows are hidden only when window switching is enabled.
      if(!old_unit.isEmpty && devinfo1.devinfoswitchwindowsp) old_unit.get.unitinfosysinfo.hide_treewins
      devinfo1.switch_windows
      devinfo1.dlg_send_open_units
      devinfo1.dlg_send_current_unit_summary
      devinfo1.dlg_send_current_theorembase
      devinfo1.dlg_switch_unit
      devinfo1.kodkod_start
      devinfo1.kodkod_init
      return devinfo1
    }
  }

  def devinput_switch_unit_arg(arg : Commandparams) : Devinfo = devinput_work_on_unit_arg(arg.convert_unit_name_arg)
  /**
   * Lists specifications then modules, each sorted by name, and maps the 1-based button index back
   * into that list: with specifications b and a and module m the list is a, b, m, and the third
   * button selects m.
   */
  def devinput_work_on_unit: Devinfo = {
    val dvg = devinfodvg
    val all_specs = sort_strings(dvg.devinstalledspecs)
    val all_mods = sort_strings(dvg.devinstalledmods)
    val all_units = all_specs.map(new Specname(_)):::all_mods.map(new Modulename(_))
    if(all_units.isEmpty)
      print_info_fail("There are no units to work on.","")
    val unit_nams = all_units.map(_.pp_unitname)
    val header = prettyprint.lformat("Select the unit to work on.")
    val res = outputfunctions.print_buttonlist(header,unit_nams)._1
    val sel_unit = all_units(res-1)
    val arg = CommandparamConstrs.mkunitnamecmdparam(sel_unit)
    devinput_work_on_unit_arg(arg)
  }

  def devinput_work_on_loaded_unit : Devinfo = {
    val lo_unitinfos = this.devinfounits
    val lo_unitnames = lo_unitinfos.map(_.unitinfoname)
    val curr_unitname = this.devinfocurrentunit //modulename or specname depending on the unit
    if(lo_unitnames.isEmpty)
      print_info_fail("There are no units to work on.","")
    // When the current unit is the only one loaded, the choice falls back to all installed units;
    // a single other loaded unit is taken without asking.
    if(lo_unitnames == List(curr_unitname))
      devinput_work_on_unit
    else {
      val rest_unitnames = remove(curr_unitname,lo_unitnames)
      if(rest_unitnames.length == 1)
        devinput_work_on_unit_arg(CommandparamConstrs.mkunitnamecmdparam(rest_unitnames.head))
      else {
        // Several candidates are sorted by printed name so that the button index matches
        // runames_sorted.
        val runames_sorted = sortalist[Unitname](_.pp_unitname < _.pp_unitname, rest_unitnames)
        val ppnames = runames_sorted.map(_.pp_unitname)
        val header = prettyprint.lformat("Select the unit to work on.")
        val res = outputfunctions.print_buttonlist(header,ppnames)._1
        val sel_unitname = runames_sorted(res-1)
        val arg = CommandparamConstrs.mkunitnamecmdparam(sel_unitname)
        devinput_work_on_unit_arg(arg)
      }
    }
  }

  def devinput_work_on_module = {
    val dvg = devinfodvg
    val ex_mods = dvg.devinstalledmods
    val ex_names = sort_strings(ex_mods)
    if(ex_names.isEmpty) print_info_fail("There are no modules.","")
    // A single module is taken without asking; otherwise the second element of the button result
    // is the chosen name.
    val res = if(1 == ex_names.length) ex_names.head
    else outputfunctions.print_buttonlist("Work on which module?",ex_names)._2
    // Modules marked invalid are refused before any switching starts.
    if(dvg.devget_mod(res).devmod_invalidp) basicfuns.print_error_fail("The module is invalid, please reload the module before work on.")
    val unit_name = new Modulename(res)
    devinput_work_on_unit_arg(CommandparamConstrs.mkunitnamecmdparam(unit_name))
  }

  def devinput_work_on_specification = {
    val dvg = devinfodvg
    val ex_specs = dvg.devinstalledspecs
    val ex_names = sort_strings(ex_specs)
    if(ex_names.isEmpty) print_info_fail("There are no specifications.","")
    val res = if(1 == ex_names.length) ex_names.head
    else outputfunctions.print_buttonlist("Work on which specification?",ex_names)._2
    // Invalid specifications are refused in the same way as invalid modules.
    if(dvg.devget_spec(res).devspec_invalidp) basicfuns.print_error_fail("The specification is invalid, please reload it before work on.")
    val unit_name = new Specname(res)
    devinput_work_on_unit_arg(CommandparamConstrs.mkunitnamecmdparam(unit_name))
  }

  /* -------------------------------------------- CLOSE ------------------------------------ */
  def devinput_close_unit_arg(arg : Commandparams) : Devinfo = {
    val unit_name_arg = arg.convert_unit_name_arg
    val unit_name = unit_name_arg.theunitnamecmdparam
    val units = this.devinfounits
    val unit_names : List[Unitname] = units.map(_.unitinfoname)
    // Fails when no unit is loaded or the name is not among the loaded units.
    if(0 == units.length)
      throw fail
    if(unit_names.contains(unit_name)) {
      if(1 == units.length)
        // Closing the only loaded unit discards all units.
        devinput_discard_all_units
      else {
        ok_to_discard_unit(unit_name)
        val devinfo1 = if(devinfocurrentunitp && unit_name == devinfocurrentunit) {
          // When the current unit is closed, the first other unit in devinfounits order is made
          // current before the closed unit is removed.
          val new_unit : Unitname = find((name : Unitname) => name != unit_name, unit_names)
          this.devinput_work_on_unit_arg(CommandparamConstrs.mkunitnamecmdparam(new_unit))
        } else this
        val devinfo2 = devinfo1.remove_unitinfos(List(unit_name))
        devinfo2.dlg_send_open_units
        devinfo2 }
    }
    else throw fail
  }

  /**
   * Closes the current unit and fails when there is none.
   */
  def devinput_close_unit : Devinfo = {
    if(devinfocurrentunitp)
      devinput_close_unit_arg(CommandparamConstrs.mkunitnamecmdparam(devinfocurrentunit))
    else throw fail
  }
}
