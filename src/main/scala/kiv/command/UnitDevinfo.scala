/*
 * Implements unit-level development commands: setting the window-switch flag, showing and
 * reloading config files, and inserting lemmas. The theorem-unit and lemma commands do not act
 * directly. They look up development commands by name and hand them, with parameters paired by
 * position, to set_current_devcommands or add_currentdevcommands. The argument-less view and
 * reload variants forward a null parameter.
 */
package kiv.command

import kiv.util.basicfuns._
import kiv.util.KIVparams._
import kiv.command.CommandparamConstrs._
import kiv.fileio.loadfct.load_config_file_if_exists
import kiv.rule.RuleargConstrs.mknamearg
import kiv.kivstate._
import kiv.util._
import kiv.proof._
import kiv.printer._
import kiv.fileio._
import kiv.rule._

trait UnitDevinfo{ this: Devinfo =>
  def devinput_set_switchwindowsflag : Devinfo = setDevinfoswitchwindowsp(true)
  def devinput_set_switchwindowsflag_arg[A](arg : A) : Devinfo = devinput_set_switchwindowsflag
  /**
   * Never returns normally: both config listings are reported through print_info_anyfail, which
   * ends the command.
   */
  def devinput_view_configs_arg[A](arg : A) : Nothing = {
    val sysinfo = devinfosysinfo
    val configs = sysinfo.sysdatas.dataconfigs
    val dev_configs = devinfoconfigs
    print_info_anyfail(lformat("~%Project config file: ~A", unit.print_configs (dev_configs)),
      lformat ("Unit config file: ~A", unit.print_configs (configs)))
  }

  def devinput_view_configs : Nothing = devinput_view_configs_arg(mknullcmdparam)

  def devinput_reload_configs_arg[A](arg : A) : Devinfo = {
    var sysinfo0 = devinfosysinfo
    var datas = sysinfo0.sysdatas
    val old_configs = datas.dataconfigs
    // Reads the config file from the unit's module directory; if there is none, the command stops
    // with a warning.
    val configs = orl(load_config_file_if_exists(datas.moduledirectory),
      print_warning_anyfail("The current unit has no config file."))
    datas = datas.setDataconfigs(configs)
    var sysinfo = sysinfo0.setSysdatas(datas)
    // The simplifier data is rebuilt only when the simplifier part of the config changed, so other
    // config edits leave it alone.
    if (!(infofct.get_config_simp(old_configs) == infofct.get_config_simp(configs))) {
      sysinfo = sysinfo.adjust_sysinfo_simpstuff(devinfobase, devinfodvg)
    }
    val devinfo1a = set_devinfosysinfo(sysinfo)
    val devinfo1 = devinfo1a.configs_adjust_sysinfo
    // Heuristics are reinitialised only when the state is not Noproofstate.
    if (sysinfo.sysstate.isInstanceOf[Noproofstate]) devinfo1
    else devinfo1.init_heuristics(sysinfo.currentheuristics)
  }

  def devinput_reload_configs : Devinfo = devinput_reload_configs_arg(mknullcmdparam)

  /** The unit of a unit command: a node name of the devgraph popup ("nat-spec") or the unit itself. */
  private def unit_of_arg(arg : Commandparams) : kiv.project.Unitname =
    if (arg.namecmdparamp) devinfodvg.unitname_from_name(arg.thenamecmdparam) else arg.theunitnamecmdparam

  def devinput_add_theorem_unit_arg(arg : Commandparams) : Devinfo = {
    val unit_name = unit_of_arg(arg)
    val currp = devinfocurrentunitp
    // The five names and the five parameters below are paired by position. They work on the target
    // unit, load new theorems and save. They then return to the previously current unit, or close
    // the target if none was open, and finally set the switch-windows flag.
    val cmd_names = List(param_work_on_unit,param_theorems_load_new,param_file_save) :::
      (if (currp) param_work_on_unit else "close unit") :: List(param_set_switchwindowsflag)
    val cmd_args = List(mkunitnamecmdparam(unit_name),mknullcmdparam,mknullcmdparam) :::
      (if (currp) mkunitnamecmdparam(devinfocurrentunit) else mkunitnamecmdparam(unit_name)) :: List(mknullcmdparam)
    val cmds = find_devcommands(cmd_names)
    // The flag is cleared here; the last queued command sets it back to true.
    set_current_devcommands(cmds,cmd_args).setDevinfoswitchwindowsp(false)
  }

  def devinput_add_theorem_unit : Devinfo =
    print_warning_anyfail("devinput-add-theorem-unit not yet implemented")

  def devinput_insert_speclemma_unit_arg(unit_name_arg : Commandparams) : Devinfo = {
    val unit_name = unit_of_arg(unit_name_arg)
    val cmd = find_devcommand(param_apply_rule)
    // Queues one apply-rule command that runs the spec-lemma insertion with the unit name as
    // argument under interactive heuristics.
    val cmd_param = mkapplyrulecmdparam (false,"insert spec-lemma from spec",
      mknamearg (unit_name.theunitname), infofct.interactive_heu,Oktestres)
    add_currentdevcommands (List(cmd),List(cmd_param))
  }

  def devinput_insert_speclemma_unit : Devinfo =
    print_warning_anyfail("devinput-insert-speclemma-unit not yet implemented")

  def devinput_insert_lemma_arg(lem_name_arg : Commandparams) : Devinfo = {
    val lem_name = lem_name_arg.thenamecmdparam
    val sysinfo = devinfosysinfo

    // Inserting a lemma needs an open goal, so any other system state stops here with a warning.
    if (!sysinfo.sysstate.isInstanceOf[Goalstate]) 
      print_warning_fail("You need a current goal to insert a lemma.")

    val cmd = find_devcommand(param_apply_rule)
    val cmd_param = mkapplyrulecmdparam (false,"insert given lemma",
      mknamearg (lem_name), infofct.interactive_heu,Oktestres)
    add_currentdevcommands (List(cmd),List(cmd_param))
  }

  def devinput_insert_lemma : Devinfo =
    print_warning_anyfail("devinput-insert-lemma not yet implemented")
}
