package kiv.project

import kiv.command.Commandparams
import kiv.gui.{dialog_fct, outputfunctions}
import kiv.kivstate.Devinfo
import kiv.printer.prettyprint.lformat
import kiv.util.Structuredmessage
import kiv.util.basicfuns._

/**
 * Reloading a specification or module after its file changed: the new version is installed and
 * the units using it are installed again (or become invalid).
 */
trait ReloadDevinfo {
  self: Devinfo =>

  private def reload_unitname(arg: Commandparams): Unitname =
    if (arg.namecmdparamp)
      orl(() => devinfodvg.unitname_from_name(arg.thenamecmdparam),
          () => print_error_anyfail(lformat("Unknown unit ~A to reload", arg.thenamecmdparam)))
    else arg.theunitnamecmdparam

  /**
   * Loads the specification spec_name from its file and installs it; unless only_thisp, the
   * specifications and modules depending on it are installed anew. A file that can't be loaded
   * leaves the specification invalid (if the user wants so).
   */
  def reload_specification(spec_name: String, only_thisp: Boolean, silentp: Boolean): Devgraphordummy = {
    val dvg = devinfodvg match {
      case d: Devgraph => d
      case _ => print_error_anyfail("There is no project graph.")
    }
    val newspec = devreload.reload_spec_error_fun(spec_name, unitdir(Specname(spec_name)), true, dvg, this)
    if (newspec.isEmpty) dvg.devspec_mkinvalid(spec_name, hide_libraryp)
    else {
      val (lo_units, rel_specs, rel_mods, new_dvg) =
        dvg.devreloadspec(spec_name, newspec.get, only_thisp, false, false, true, false, Nil, silentp, this)
      if (!silentp && lo_units.nonEmpty)
        print_info("Reload", lformat("These units had to leave the proved state:~%~{~A~%~}", lo_units.map(_.pp_unitname)))
      // the theorem bases of the reloaded specifications follow their new axioms; in those and in the specifications
      // reinstalled above them, a proof that used a theorem whose goal the reload changed or removed is invalid
      val options = kiv.proof.infofct.options_from_configs(devinfoconfigs)
      dvg.devdependinglist(spec_name).filter(n => new_dvg.unit_installedp(Specname(n))).foldLeft(List[kiv.lemmabase.Lemmagoal]())((oldgoals, name) => {
        val dir = unitdir(Specname(name)).lemmadir_dir
        val base = kiv.lemmabase.basicfuns.load_dl_lemmabase_til_ok(dir, false, true, true)
        val base1 = if ((spec_name :: rel_specs).contains(name)) base.change_specbase_after_reload_spec(name, options, new_dvg)._1._1 else base
        val users = base1.users_of_goals(oldgoals)
        if ((base1 ne base) || users.nonEmpty)
          base1.setThelemmas(base1.thelemmas.map(l => if (users.contains(l.lemmaname)) l.mk_invalid else l)).save_lemmabase(dir)
        oldgoals ::: base.thelemmas.map(_.lemmagoal).filterNot(base1.thelemmas.map(_.lemmagoal).contains)
      })
      if (!silentp)
        dialog_fct.write_status(lformat("Reloaded ~{~A~^, ~}~{, ~A~}", spec_name :: rel_specs, rel_mods))
      new_dvg
    }
  }

  private def reload_unit_arg(arg: Commandparams, only_thisp: Boolean): Devinfo = {
    val unit_name = reload_unitname(arg)
    if (!devinfodvg.devgraph_unmodifiedp) print_error_fail("The development graph is modified! Exit and restart.")
    // the units are closed first: their data depends on the units reloaded
    val devinfo = devinput_discard_all_units
    val dvg = if (unit_name.modulenamep) devinfo.reload_module(unit_name.theuname)
              else devinfo.reload_specification(unit_name.theuname, only_thisp, false)
    outputfunctions.write_projectdir()
    val dvg1 = dvg.setDevmodified(true)
    dvg1.update_jgraph(hide_libraryp)
    devinfo.setDevinfodvg(dvg1)
  }

  def devinput_reload_unit_arg(arg: Commandparams): Devinfo = reload_unit_arg(arg, false)

  /** Reloads only this unit; the units using it become invalid. */
  def devinput_reload_this_unit_arg(arg: Commandparams): Devinfo = reload_unit_arg(arg, true)

  /** Whether the file of the unit still loads and whether it differs from the installed unit. */
  def check_unit(unit_name: Unitname): Structuredmessage = {
    val dir = unitdir(unit_name)
    orl(() => {
          val changedp =
            if (unit_name.modulenamep)
              devinfodvg.devget_mod(unit_name.theuname).modmodule != Some(load_module_til_ok(unit_name.theuname, dir, false))
            else
              devinfodvg.devget_spec(unit_name.theuname).specspec != Some(load_specification_til_ok(unit_name.theuname, dir, false))
          if (changedp) Structuredmessage.mkwarningsms(lformat("~A has changed; reload it.", unit_name.pp_unitname))
          else Structuredmessage.mksuccesssms(lformat("~A is unchanged.", unit_name.pp_unitname))
        },
        () => Structuredmessage.mkerrorsms(lformat("~A can't be loaded.", unit_name.pp_unitname)))
  }
}
