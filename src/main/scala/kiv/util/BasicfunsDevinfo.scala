package kiv.util

import kiv.fileio.{Directory, file, globalfiledirnames}
import kiv.gui.dialog_fct
import kiv.kivstate.Devinfo
import kiv.printer.prettyprint.lformat
import kiv.project.Unitname
import kiv.spec.Spec

/**
 * Basic questions about the project state: where a unit's files are, whether open units may be
 * discarded, the specification of the current unit.
 */
trait BasicfunsDevinfo {
  self: Devinfo =>

  /** The directory of a unit: in this project, or for a library unit in the library's project. */
  def unitdir(unit_name: Unitname): Directory = {
    val dvg = devinfodvg
    if (basicfuns.orl(() => dvg.unit_lib_p(unit_name), () => false))
      Directory(string.concdir(get_project_dir(dvg.unitlibname(unit_name)), unit_name.diruname) + "/")
    else unit_name.localunitdir
  }

  /** The directory of a unit's theorem base. */
  def unitlemmadir(unit_name: Unitname): Directory = unitdir(unit_name).lemmadir_dir

  /**
   * The path from the current project's directory up to the projects root ("?"), e.g.
   * "../../" for "?/group/project"; fails if the project is not below the root.
   */
  def relativecurrentdir: String = {
    val root = file.resolveKIVPath("?/").getCanonicalPath
    val here = file.resolveKIVPath(file.pwd()).getCanonicalPath
    if (!here.startsWith(root)) basicfuns.fail
    val depth = here.substring(root.length).split("/").count(_ != "")
    "../" * depth
  }

  /** The directory of a library unit, relative to the current project (rel_dir leads to the root). */
  def relativeunitdir_2(unit_name: Unitname, rel_dir: String): String = {
    val dir = unitdir(unit_name).truename
    val reldir = if (dir.startsWith("?/")) dir.substring(2)
                 else basicfuns.print_error_anyfail(lformat("The library directory ~A is not below the projects directory.", dir))
    string.concdir(rel_dir, reldir)
  }

  /** The specification of the current unit (the export specification of a module). */
  def devinfotopspec: Spec = {
    val unit_name = devinfocurrentunit
    val dvg = devinfodvg
    if (unit_name.modulenamep) dvg.get_spec_dvg(dvg.expspecname(unit_name.name))
    else dvg.get_spec_dvg(unit_name.name)
  }

  /** Fails with a message while units are open. */
  def check_nodevunits(): Unit =
    if (devinfounits.nonEmpty)
      basicfuns.print_error_fail("Please close all units (specifications and modules) first.")

  /** A unit can be dropped without loss: not open, or no modified proof and no unsaved theorems. */
  def can_discard_unit(unit_name: Unitname): Boolean =
    !unit_loadedp(unit_name) || {
      val unit_info = find_unitinfo(unit_name)
      val sysinfo = unit_info.unitinfosysinfo
      !(sysinfo.current_proofp && !sysinfo.proofunchangedp) && !unit_info.unitinfobase.base_needs_savep
    }

  def can_discard_units: Boolean = devinfounits.forall(u => can_discard_unit(u.unitinfoname))

  /** Asks before a unit with a modified proof or unsaved theorems is dropped; fails on no. */
  def ok_to_discard_unit(unit_name: Unitname): Unit =
    if (!can_discard_unit(unit_name) &&
        !basicfuns.print_confirm(lformat("~A has a modified proof or unsaved theorems.~%Discard the changes?",
                                         unit_name.pp_unitname)))
      basicfuns.fail

  def ok_to_discard_units: Unit = devinfounits.foreach(u => ok_to_discard_unit(u.unitinfoname))

  /** Asks for the file of a proof outside the theorem base (an exported proof). */
  def read_extern_proofname: java.io.File = {
    dialog_fct.set_save_default_directory(unitdir(devinfocurrentunit).truename)
    val name = dialog_fct.read_input("Proof File", "Enter the file name of the proof:", true,
                                     Some(globalfiledirnames.proof_string))
    if (!file.file_existsp(name)) basicfuns.print_error_fail(lformat("There is no file ~A.", name))
    file.resolveKIVPath(file.true_filename(name))
  }
}
