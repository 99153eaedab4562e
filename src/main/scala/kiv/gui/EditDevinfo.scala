package kiv.gui

import kiv.fileio.globalfiledirnames
import kiv.kivstate.Devinfo
import kiv.printer.prettyprint.lformat
import kiv.project.Unitname
import kiv.util.basicfuns
import kiv.util.string.concdir

/**
 * Editing the file of a unit (its specification or module text) in the editor connected to the
 * prover. The prover state does not change: a changed file is taken in by reloading the unit.
 */
trait EditDevinfo {
  self: Devinfo =>

  def edit_unit_dvg(unit_name: Unitname): Nothing =
    edit_unit_file_dvg(unit_name, if (unit_name.modulenamep) globalfiledirnames.module_file_name else globalfiledirnames.specification_file_name)

  /** Opens the sequents file of the unit in the editor; "Theorems Load New/Changed" take it in. */
  def edit_sequents_dvg(unit_name: Unitname): Nothing = edit_unit_file_dvg(unit_name, globalfiledirnames.sequents_file_name)

  private def edit_unit_file_dvg(unit_name: Unitname, file_name: String): Nothing = {
    val fname = concdir(unitdir(unit_name).truename, file_name)
    dialog_fct.write_status(lformat("Editing ~A ...", fname))
    kiv.fileio.file.openEditor(fname)
    basicfuns.fail
  }
}
