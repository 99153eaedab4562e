/*
 * Lists the specifications and modules in normal state as candidates for entering the locked
 * state. Both lists are built only when the development graph is unmodified; otherwise an error is
 * raised. The combined list puts specifications before modules.
 */
package kiv.project

import kiv.util.basicfuns.print_error_anyfail


trait LockedstateDevgraph {

  self: Devgraph  =>

  def possible_enter_locked_state_specs : List[Unitname] = {
    if (devgraph_unmodifiedp)
      for (dev_spec <- devspeclist.filter(_.devspec_normalp))
        yield Specname(dev_spec.specname)
    else print_error_anyfail("The development graph is modified! Exit and restart.")
  }

  def possible_enter_locked_state_mods : List[Unitname] = {
   if (devgraph_unmodifiedp)
      for (dev_mod <- devmodlist.filter(_.devmod_normalp))
        yield Modulename(dev_mod.modname)
   else print_error_anyfail("The development graph is modified! Exit and restart.") 
  }

  def possible_enter_locked_state_units : List[Unitname] = {
    // The spec query runs first, so its error on a modified graph aborts the whole call.
    possible_enter_locked_state_specs:::possible_enter_locked_state_mods
  }
  
}
