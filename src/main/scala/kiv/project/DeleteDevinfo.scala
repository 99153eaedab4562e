/*
 * Removes a unit from the project graph, or some of the used-specification edges of a
 * specification, after the user confirms or picks them. Both commands resolve the unit from a name
 * or unit parameter, write the project directory and return the Devinfo whose graph is marked
 * modified.
 */
package kiv.project

import kiv.command.Commandparams
import kiv.gui.{dialog_fct, outputfunctions}
import kiv.kivstate.Devinfo
import kiv.printer.prettyprint.lformat
import kiv.util.basicfuns._

/**
 * Deleting a unit that is only created (or a library unit) from the project graph, and deleting
 * edges (used specifications) of a created specification. The unit's directory stays on disk.
 */
trait DeleteDevinfo {
  self: Devinfo =>

  /**
   * A name parameter is looked up in the graph, and an unknown name prints an error and fails;
   * otherwise the unit-name parameter is used as given.
   */
  private def delete_unitname(arg: Commandparams): Unitname =
    if (arg.namecmdparamp)
      orl(() => devinfodvg.unitname_from_name(arg.thenamecmdparam),
          () => print_error_anyfail(lformat("Unknown unit ~A to delete", arg.thenamecmdparam)))
    else arg.theunitnamecmdparam

  def devinput_delete_unit_arg(arg: Commandparams): Devinfo = {
    val unit_name = delete_unitname(arg)
    if (!devinfodvg.devgraph_unmodifiedp) print_error_fail("The development graph is modified! Exit and restart.")
    if (!print_confirm(lformat("Really delete ~A from the project? (Its directory is not deleted.)", unit_name.pp_unitname)))
      fail
    // A loaded unit is discarded first, so the deletion works on the Devinfo returned by that
    // discard rather than on this one.
    val devinfo = if (unit_loadedp(unit_name)) devinput_discard_units_arg(kiv.command.CommandparamConstrs.mkunitnamecmdparam(unit_name))
                  else this
    // Modules and specifications are removed by different graph operations.
    val dvg = if (unit_name.modulenamep) devinfo.devinfodvg.devmod_delete(unit_name.theuname, hide_libraryp)
              else devinfo.devinfodvg.devspec_delete(unit_name.theuname, hide_libraryp)
    outputfunctions.write_projectdir()
    dialog_fct.write_status(lformat("~A deleted.", unit_name.pp_unitname))
    devinfo.setDevinfodvg(dvg.setDevmodified(true))
  }

  /** Removes some of the specifications a created specification uses (chosen by the user). */
  def devinput_delete_edges_unit_arg(arg: Commandparams): Devinfo = {
    val unit_name = delete_unitname(arg)
    // Only a specification's edges can be deleted, so a module name fails before the graph is
    // read.
    if (unit_name.modulenamep) print_error_fail("A module's edges can't be deleted.")
    val spec_name = unit_name.theuname
    val used = devinfodvg.devget_spec(spec_name).specusing
    if (used.isEmpty) print_info_fail("Delete edges", lformat("~A uses no specification.", spec_name))
    val dels = outputfunctions.get_selections(lformat("Delete the edges from ~A to which specifications?", spec_name), used)
    // Selecting no specification aborts without changing the graph.
    if (dels.isEmpty) fail
    val dvg = devinfodvg.devspec_delete_usedspecs(spec_name, dels, hide_libraryp)
    outputfunctions.write_projectdir()
    setDevinfodvg(dvg.setDevmodified(true))
  }
}
