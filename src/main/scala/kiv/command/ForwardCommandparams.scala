/*
 * Removes the forward rules named in this parameter from the current unit's theorem base and marks
 * the base as modified. It then stores the updated unit info in the returned Devinfo and sends the
 * theorem base to the dialog.
 */
package kiv.command

import kiv.kivstate.Devinfo

trait ForwardCommandparams{ self : Commandparams =>

	def devinput_delete_from_forward_rules_arg(devinfo : Devinfo) = {
		val unit_info = devinfo.get_unitinfo
		val sysinfo = unit_info.unitinfosysinfo
		val base = unit_info.unitinfobase
		val del_forwardna = thenamescmdparam
		val new_base = base.del_forward_rules_to_base(del_forwardna)
		/* Mark the theorem base as modified. */
		val sysinfo1 = sysinfo.setBasemodifiedp(true)
		sysinfo1.restore_line
		val devinfo0 = devinfo.put_unitinfo(unit_info.setUnitinfosysinfo(sysinfo1).setUnitinfobase(new_base))
		devinfo0.dlg_send_current_theorembase
		devinfo0
	}
}
