package kiv.lemmabase

import kiv.gui.dialog_fct
import kiv.kivstate.Devinfo
import kiv.printer.prettyprint.lformat
import kiv.project.Unitname

/** Writes the theorem base of an open unit to its directory. */
trait SaveLemmasDevinfo {
  self: Devinfo =>

  /**
   * Saves the unit's theorem base if it was changed; the unit's save button goes off. The theorems this session
   * locked as changed (rule marks) are saved and unlocked; the one whose proof is under way stays locked.
   */
  def save_theorembase_unit(unit_name: Unitname): Devinfo = {
    val unit_info = find_unitinfo(unit_name)
    val base = unit_info.unitinfobase
    if (!base.base_needs_savep) this
    else {
      dialog_fct.write_status(lformat("Saving the theorem base of ~A ...", unit_name.pp_unitname))
      val sysinfo = unit_info.unitinfosysinfo
      val new_base = base.ownlockedlemmas.filterNot(sysinfo.current_proofp && _ == sysinfo.proofname)
        .foldLeft(base.save_lemmabase(base.lemmadir))(_.unlocklemma_base(_))
      val devinfo = put_unitinfo(unit_info.setUnitinfobase(new_base)
                                   .setUnitinfosysinfo(unit_info.unitinfosysinfo.setBasemodifiedp(false)))
      if (devinfocurrentunitp && devinfocurrentunit == unit_name) dialog_fct.dialog_thmbase_savebutton(false)
      dialog_fct.write_status(lformat("Saving the theorem base of ~A ... done", unit_name.pp_unitname))
      devinfo
    }
  }

  def devinput_save_lemmas_unit_arg(unit_name: Unitname): Devinfo = save_theorembase_unit(unit_name)
}
