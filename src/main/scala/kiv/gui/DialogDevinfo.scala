package kiv.gui

import kiv.communication.SigEntry
import kiv.kivstate.Devinfo
import kiv.printer.prettyprint
import kiv.project.Devgraph
import kiv.util.{basicfuns, morestringfuns}

/**
 * What the prover state sends to the GUI about the open units: the list of open units, the
 * summary and theorem base of the current unit, the unit switch, the window that fits the state
 * and the strategy buttons.
 */
trait DialogDevinfo {
  self: Devinfo =>

  def dlg_send_open_units: Unit =
    dialog_fct.dialog_send_open_units(devinfounits.map(_.unitinfoname))

  /** The status line and the save button of the current unit. */
  def dlg_send_current_unit_summary: Unit =
    if (devinfocurrentunitp) {
      val sysinfo = devinfosysinfo
      dialog_fct.dialog_thmbase_savebutton(devinfobase.base_needs_savep || sysinfo.basemodifiedp)
      sysinfo.restore_line
    }

  /** The theorems of the current unit's base (for the theorem list of the unit window). */
  def dlg_send_current_theorembase: Unit =
    if (devinfocurrentunitp) {
      dialog_fct.display_thmbase(devinfocurrentunit, devinfobase.thelemmas)
      dialog_fct.dialog_thmbase_savebutton(devinfobase.base_needs_savep)
    }

  /** Like dlg_send_current_theorembase, also with the summary (statistics, save button). */
  def dlg_send_current_theorembase_detailed: Unit = {
    dlg_send_current_theorembase
    dlg_send_current_unit_summary
  }

  /**
   * The signature of the current unit as the GUI lists it; each symbol with the specification declaring it (as
   * View > Signature gives it; of a module, its export and import specifications), else none.
   */
  def current_sig_entries: List[SigEntry] = {
    val unit_name = devinfocurrentunit
    val specs = if (unit_name.modulenamep) devinfodvg.devget_unit(unit_name).unit_get_used_units else List(unit_name.name)
    val declared = specs.flatMap(s => basicfuns.orl(() => devinfodvg.get_ops_and_specname(s), () => Nil))
    get_unitinfo.unitinfocursig.curoplist.map(op =>
      new SigEntry(op.opsym.name, declared.find(_._1 == op).map(_._2).getOrElse(""),
               if (op.typ.funtypep) "function" else "constant",
               prettyprint.lformat("~A", op.typ)))
  }

  /** The unit window switches to the current unit: its text, signature, neighbours and theorems. */
  def dlg_switch_unit: Unit =
    if (devinfocurrentunitp) {
      val unit_name = devinfocurrentunit
      val dvg = devinfodvg
      val devunit = dvg.devget_unit(unit_name)
      val dir = kiv.fileio.file.resolveKIVPath(unitdir(unit_name).truename)
      val spectext = basicfuns.orl(() => morestringfuns.escape_dq(
                                     if (unit_name.modulenamep) dvg.show_mod_fun(unit_name.name)
                                     else dvg.pp_spec_dvg(unit_name.name)),
                                   () => "")
      val devname = (u: kiv.project.Devunit) => if (u.devspecp) u.specname else u.modname
      val used_names = devunit.unit_get_used_units
      val used = (dvg.devspeclist ::: dvg.devmodlist).filter(u => used_names.contains(devname(u)))
      val users = (dvg.devspeclist ::: dvg.devmodlist).filter(_.unit_get_used_units.contains(unit_name.name))
      dialog_fct.dialog_switch_unit(devunit, devinfosysinfo.current_proofp, dir, spectext,
                                    basicfuns.orl(() => current_sig_entries, () => Nil),
                                    used, users, dvg.asInstanceOf[Devgraph], devinfobase, devinfospecbases)
    }

  /** The heuristics state (on/off, the name of the current set) of the current unit. */
  def devinput_dlg_send_current_heuristics: Devinfo = {
    val sysinfo = devinfosysinfo
    val heus = sysinfo.currentheuristics.map(_._1)
    dialog_fct.dialog_send_heuristics(!sysinfo.heuristicsoffp, kiv.command.heuristicsets.heuristic_set_name(heus))
    this
  }

  /** Opens the window that fits the state: strategy window in a proof, else the unit window. */
  def correct_window: Unit =
    if (!devinfocurrentunitp) dialog_fct.showDevgraph(devinfodvg.projectname)
    else {
      val unit_name = devinfocurrentunit
      val sysinfo = devinfosysinfo
      val project = devinfodvg.projectname
      if (is_subproof) dialog_fct.window("WindowSubproof", project, null)
      else if (sysinfo.current_proofp)
        dialog_fct.window(if (unit_name.modulenamep) "WindowModuleStrategy" else "WindowSpecificationStrategy",
                          project, null, unit_name.name, sysinfo.proofname)
      else dialog_fct.window(if (unit_name.modulenamep) "WindowModule" else "WindowSpecification", project, null)
      enable_strategy_buttons
    }

  /** After a switch of the current unit: the right window, its tree window in front. */
  def switch_windows: Unit = {
    correct_window
    if (devinfocurrentunitp) {
      val sysinfo = devinfosysinfo
      if (sysinfo.current_proofp && sysinfo.treewindow > 0) dialog_fct.tree_open(sysinfo.treewindow)
    }
  }

  /** Save, close, backtrack and goal buttons of the strategy window. */
  def enable_strategy_buttons: Unit =
    if (devinfocurrentunitp) {
      val sysinfo = devinfosysinfo
      val proofp = sysinfo.current_proofp
      dialog_fct.dialog_strategy_buttons(proofp && !sysinfo.proofunchangedp, proofp,
                                         proofp && sysinfo.syssavedstates.nonEmpty,
                                         proofp && sysinfo.sysopengoals > 1)
    }

  /** Shows the status again after a command that wrote other messages. */
  def restore_mess: Unit =
    if (devinfocurrentunitp) devinfosysinfo.restore_line
    else dialog_fct.write_status(prettyprint.lformat("Project ~A", devinfodvg.projectname))
}
