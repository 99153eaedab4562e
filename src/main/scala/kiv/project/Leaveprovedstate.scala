/*
 * Takes specifications and modules out of proved or locked state, so that they become normal units
 * again. The graph-side trait lists the candidates: non-library units whose status is proved or
 * locked. It refuses to list anything if the graph is already modified. The Devinfo-side commands
 * resolve the chosen names and then, unit by unit, reset the graph entry to normal and delete that
 * unit's proved-state lock info on disk. Afterwards they mark the graph modified, clear each
 * unit's proved-state flag, reload lock lists, redraw the graph and send a unit summary.
 */
package kiv.project

import kiv.basic.{Failure, Usererror}
import kiv.command.Commandparams
import kiv.command.CommandparamConstrs.{mkunitnamecmdparam, mkunitnamescmdparam}
import kiv.fileio.Directory
import kiv.gui.file
import kiv.gui.dialog_fct.write_status
import kiv.gui.iofunctions.pp_unitnames
import kiv.gui.outputfunctions.print_multichoice_list
import kiv.kivstate.Devinfo
import kiv.printer.prettyprint.lformat
import kiv.project.select.sort_units
import kiv.util.basicfuns._
import kiv.util.primitive.mapremove

/******************************************************
 * leave_proved_state, proved state is without locks
 *                     module or spec as normal
 *****************************************************/
 
trait LeaveprovedstateDevgraphordummy { dvg : Devgraphordummy =>
  /**
   * Keeps only the non-library specifications whose status is proved or locked. Entries for which
   * the lambda calls fail() are dropped by mapremove.
   */
  def possible_leave_proved_state_specs : List[Unitname] =
    if (!devgraph_unmodifiedp)
      print_error_anyfail("The development graph is modified! Exit and restart.")
    else
      mapremove((deventry:Devunit) =>
                if (!deventry.speclibp &&
                    (deventry.specstatus.unitprovedp ||
                     deventry.specstatus.unitlockedp))
                    Specname(deventry.specname) else fail(),
                devspeclist)

  /**
   * The module counterpart of the spec list above, using the module status and the module library
   * flag.
   */
  def possible_leave_proved_state_mods : List[Unitname] =
    if (!devgraph_unmodifiedp)
      print_error_anyfail("The development graph is modified! Exit and restart.")
    else
      mapremove((deventry:Devunit) =>
                if (!deventry.modlibp &&
                    (deventry.modstatus.unitprovedp ||
                     deventry.modstatus.unitlockedp))
                    Modulename(deventry.modname) else fail(),
                devmodlist)

  /**
   * Specs come first, then modules. The spec half runs first, so a modified graph aborts before
   * the module list is built.
   */
  def possible_leave_proved_state_units : List[Unitname] =
    possible_leave_proved_state_specs ::: possible_leave_proved_state_mods
}

trait LeaveprovedstateDevinfo { _: Devinfo =>
  /**
   * Shared tail for both kinds of unit. It reads the proved-state info stored in the unit
   * directory, removes this unit's locks recorded there for the project, then deletes the info
   * itself. It returns this unchanged, because all effects are on disk.
   */
  def leave_proved_state_work_both(unit_name: Unitname,dir : Directory) : Devinfo =
  {
    val dvg = this.devinfodvg
    val specl = file.load_provedstateinfo_til_ok(dir)
    delete_provedstatelocks(specl, unit_name, dvg.projectname)
    file.delete_provedstateinfo_til_ok(dir)
    this
  }

  def leave_proved_state_work_spec(unit_name : Unitname) : Devinfo =
  {
    var dvg = this.devinfodvg
    val namestr = unit_name.theunitname
    val dev_spec = dvg.devget_spec(namestr)
    // Library specifications are rejected before the graph or any file is touched.
    if (dev_spec.speclibp)
      print_error_fail(lformat("You can't change the proved state ~%~\n                                                    of a library specification."))
    val dir = this.unitdir(unit_name)
    // devspec_mknormal yields a new graph. The file cleanup runs on the Devinfo that carries it,
    // not on this.
    dvg = dvg.devspec_mknormal(namestr,this.hide_libraryp)
    val ndevinfo = this.setDevinfodvg(dvg)
    ndevinfo.leave_proved_state_work_both(unit_name, dir)
  }

  def leave_proved_state_work_mod(unit_name : Unitname) : Devinfo =
  {
    var dvg = this.devinfodvg
    val namestr = unit_name.theunitname
    val dev_mod = dvg.devget_mod(namestr)
    // Same guard for library modules; nothing has changed yet when it fails.
    if (dev_mod.modlibp)
      print_error_fail(lformat("You can't change the proved state ~%~\n                                                    of a library module."))
    val dir = this.unitdir(unit_name)
    dvg = dvg.devmod_mknormal(namestr,this.hide_libraryp)
    val ndevinfo = this.setDevinfodvg(dvg)
    ndevinfo.leave_proved_state_work_both(unit_name, dir)
  }

  /**
   * Dispatches on moduleunitp. Either failure type turns into a yes/no question. Yes returns this,
   * which is the Devinfo from before this unit, so a half-done graph change for the failing unit
   * is dropped. No re-raises through fail() and aborts the whole batch.
   */
  def leave_proved_state_work(unit_name : Unitname) : Devinfo =
  try {
      if (unit_name.moduleunitp)
        leave_proved_state_work_mod(unit_name)
      else
        leave_proved_state_work_spec(unit_name)
  } catch {
    case Failure =>
      if (!print_confirm(lformat("Leave proved state ~A failed. Continue anyway?",unit_name.pp_unitname)))
        fail()
      else this
    case e: Usererror =>
      if (!print_confirm(lformat("Leave proved state ~A failed because of~%~A~%Continue anyway?",unit_name.pp_unitname,e)))
        fail()
      else this
  }

  /**
   * Threads the Devinfo through the list so each unit sees the result of the previous one. done
   * starts at 1, so three units report "(1 of 3)", "(2 of 3)" and "(3 of 3)".
   */
  def leave_proved_state_some_h[A](unit_names : List[Unitname], done : Int, max_num : A) : Devinfo =
   if (!unit_names.isEmpty)
    {write_status(lformat("Leave proved state ~A (~A of ~A)",unit_names.head.pp_unitname,done,max_num))
     leave_proved_state_work(unit_names.head).
     leave_proved_state_some_h(unit_names.tail, 1 + done, max_num)
    }
   else
     this

  def leave_proved_state_some(unit_names : List[Unitname]) : Devinfo =
    leave_proved_state_some_h(unit_names, 1, unit_names.length)

 /**
  * Accepts a single name, a unit name list or one unit name.
  */
 def devinput_leave_proved_state_arg(unit_names_arg : Commandparams) : Devinfo =
 {
   var dvg = this.devinfodvg
   val unit_names : List[Unitname] =
     if (unit_names_arg.namecmdparamp)
       // If the name cannot be resolved, the second alternative of orl prints the error and fails.
       orl(List(devinfodvg.unitname_from_name(unit_names_arg.thenamecmdparam)),
           print_error_anyfail(lformat("Unknown unit ~A in enter proved state", unit_names_arg.thenamecmdparam)))
     else if (unit_names_arg.unitnamescmdparamp) unit_names_arg.theunitnamescmdparam
     else List(unit_names_arg.theunitnamecmdparam)

   dvg = this.devinfodvg
   // The modification check comes after name resolution but before any unit is changed.
   if (!dvg.devgraph_unmodifiedp)
     print_error_fail("The development graph is modified! Exit and restart.")
   val devinfo = this.leave_proved_state_some(unit_names)
   // The modified flag is set on the graph returned by the work, not on the one read before it.
   dvg = devinfo.devinfodvg.setDevmodified(true)

   // Only units that were processed lose their proved-state flag.
   val units1 = devinfo.devinfounits.map(
 	            x => if (unit_names.contains(x.unitinfoname))
                           x.setUnitinfosysinfo(x.unitinfosysinfo.
                                                setProvedstatep(false))
 		         else x)

   // Every unit, not just the processed ones, reloads its lock list from its directory, since one
   // unit's locks may be recorded in others' data.
   val units2 = units1.map(
     	            x =>  {
                      val psls = file.load_provedstatelocks_til_ok(devinfo.unitdir(x.unitinfoname))
                      val sysinfo = x.unitinfosysinfo
                      val datas = sysinfo.sysdatas
                      x.setUnitinfosysinfo(sysinfo.setSysdatas(datas.setProvedstatelocks(psls)))
                    })
   devinfo.restore_mess

   dvg.update_davinci(devinfo.hide_libraryp)

   val ndevinfo = devinfo.setDevinfounits(units2).setDevinfodvg(dvg)

   ndevinfo.dlg_send_current_unit_summary
   ndevinfo
 }

  def devinput_leave_proved_state_current : Devinfo =
      devinput_leave_proved_state_arg(mkunitnamecmdparam(devinfocurrentunit))

  def devinput_leave_proved_state_current_arg[A](arg : A) : Devinfo =
      devinput_leave_proved_state_current

  def devinput_leave_proved_state_all : Devinfo =
      devinput_leave_proved_state_arg(mkunitnamescmdparam(devinfodvg.possible_leave_proved_state_units))

  def devinput_leave_proved_state_all_arg[A](arg : A) : Devinfo =
      devinput_leave_proved_state_all

  // Each inner list names a unit. Lists of length one are handled as units of this project; longer
  // ones are only reported. For List(List(a), List(b,c)), a leaves proved state and b,c are
  // printed. The graph is then saved and redrawn.
  def leave_proved_state_save_dvg(unit_names_list : List[List[Unitname]]) : Devinfo =
    if(unit_names_list.isEmpty) this else
    {
      val own_units = unit_names_list.filter(_.length == 1)
      val oth_units = unit_names_list.filterNot(_.length == 1)
      if(!oth_units.isEmpty)
        print_info(lformat("The following units from other projects ~%~\n                                             should be removed from proved state:~2%~{~A~%~}",oth_units.map(x => pp_unitnames(x))),"")
      val ndevinfo = devinput_leave_proved_state_arg(mkunitnamescmdparam(own_units.map(_.head)))
      val dvg =ndevinfo.devinfodvg.save_devgraph_til_ok
      dvg.update_davinci(ndevinfo.hide_libraryp)
      ndevinfo.setDevinfodvg(dvg)
    }

  // Sorts the candidates and fails with a warning when there are none. A single candidate skips
  // the dialog.
  def leave_proved_state_ask(uso_units : List[Unitname]) : Devinfo =
  {
    val pos_units = sort_units(uso_units)
    if (pos_units.isEmpty)
      print_warning_fail("No unit is in proved or locked state.")
    val sel_units = if (pos_units.length == 1) pos_units else
      {
        val buttons = "### All units ###"::(pos_units.map(_.pp_unitname))
        // The first element of the result holds the chosen button numbers, counted from 1. With
        // buttons [All, A, B], choosing 3 maps to pos_units(1), which is B.
        val res = print_multichoice_list("Leave proved state for",buttons)._1
        // choice 1 is "all units", the units themselves start at choice 2
        if (res.contains(1)) pos_units else res.map(no => pos_units(no - 2))
      }
    devinput_leave_proved_state_arg(mkunitnamescmdparam(sel_units))
  }

  // The three menu entries differ only in which candidate list they offer.
  def devinput_leave_proved_state_specification : Devinfo =
    leave_proved_state_ask(devinfodvg.possible_leave_proved_state_specs)

  def devinput_leave_proved_state_module : Devinfo =
    leave_proved_state_ask(devinfodvg.possible_leave_proved_state_mods)

  def devinput_leave_proved_state_unit : Devinfo =
    leave_proved_state_ask(devinfodvg.possible_leave_proved_state_units)

  // Demotes every proved specification that devallusersof reports as a user of spec_name to
  // Unitinstalled and redraws it. Other specs fall through orl unchanged. No lock files are
  // touched, but the graph is marked modified.
  def leave_proved_state_superspecs_fast(spec_name:String) : Devinfo =
   {
     val dvg = this.devinfodvg
     val su_specs = dvg.devallusersof(spec_name)
     val dev_specs = dvg.devspeclist.map(dev_spec =>
       orl(if (!su_specs.contains(dev_spec.specname)) fail() else {
         val stat = dev_spec.specstatus
         if (!stat.unitprovedp) fail() else {
           val new_stat = Unitinstalled
           val new_dev_spec = dev_spec.setSpecstatus(new_stat)
           //can this be done by davinci setproved
           new_dev_spec.davinci_update_spec(this.devinfopinfo.projectinfoname)
           new_dev_spec}},
           dev_spec))
     val new_dvg = dvg.setDevspeclist(dev_specs)
     this.setDevinfodvg(new_dvg.setDevmodified(true))
   }
}
