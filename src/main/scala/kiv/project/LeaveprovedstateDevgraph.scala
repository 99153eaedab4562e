/*
 * Lists the non-library specifications and modules whose status is proved or locked, as candidates
 * for leaving the proved state. Both lists are computed only on an unmodified development graph
 * and are otherwise replaced by an error. The combined list puts specifications before modules.
 */
package kiv.project

import kiv.util.basicfuns.fail
import kiv.util.basicfuns.print_error_anyfail
import kiv.util.primitive.mapremove



trait LeaveprovedstateDevgraph {

  self: Devgraph  =>

  // mapremove drops the units for which the function fails
  def possible_leave_proved_state_specs : List[Unitname] = {
    if (devgraph_unmodifiedp)
      // A unit is skipped if it belongs to a library, or if it is neither proved nor locked.
      mapremove((dev_spec: Devunit) => if (dev_spec.libp || !(dev_spec.specstatus.unitprovedp || dev_spec.specstatus.unitlockedp))
      fail
      else
        Specname(dev_spec.specname)
        , devspeclist)
    else print_error_anyfail("The development graph is modified! Exit and restart.") 

  }

  def possible_leave_proved_state_mods : List[Unitname] = {
    if (devgraph_unmodifiedp)
      mapremove((dev_mod: Devunit) => if (dev_mod.libp || !(dev_mod.modstatus.unitprovedp || dev_mod.modstatus.unitlockedp))
      fail
      else
        Modulename(dev_mod.modname)
        , devmodlist)
    else print_error_anyfail("The development graph is modified! Exit and restart.")
  }

  /**
   * Any error raised by the spec query aborts the whole call before modules are examined.
   */
  def possible_leave_proved_state_units : List[Unitname] = {
    possible_leave_proved_state_specs:::possible_leave_proved_state_mods
  }

}
