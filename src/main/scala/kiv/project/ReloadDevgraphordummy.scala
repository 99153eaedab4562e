package kiv.project

import kiv.util.basicfuns._
import kiv.util.primitive


/**
 * Determine what to reload.
 *
 */
trait ReloadDevgraphordummy {
  self: Devgraphordummy =>
  /** Find all specifications that can be reloaded.
  * @return All specifications that are installed or invalid (and hence can be reloaded).
  */
 def possible_reload_specs : List[Unitname] = {
   if (!devgraph_unmodifiedp){
     print_error_fail("The development graph is modified! Exit and restart.")
   }
    // Throwing fail inside mapremove drops that unit, so only installed or invalid specifications
    // remain.
    val ex_specs = primitive.mapremove((dev_spec : Devunit) =>
      if (dev_spec.specstatus.unitinstalledp || dev_spec.specstatus.unitinvalidp)
        dev_spec.specname else throw fail, devspeclist)
    // Names are sorted before wrapping, so the list is alphabetical.
    kiv.util.listfct.sort_strings(ex_specs).map(Specname(_))
  }

  /** Find all modules that can be reloaded.
  * @return All modules that are installed or invalid (and hence can be reloaded).
  */
  def possible_reload_mods : List[Unitname] = {
    if (!devgraph_unmodifiedp){
      print_error_fail("The development graph is modified! Exit and restart.")
    }

    // Modules that are neither installed nor invalid are dropped the same way.
    val ex_mods = primitive.mapremove((dev_mod : Devunit) =>
      if (dev_mod.modstatus.unitinstalledp || dev_mod.modstatus.unitinvalidp)
        dev_mod.modname else throw fail, devmodlist)
    kiv.util.listfct.sort_strings(ex_mods).map(Modulename)

  }

  /** Find all units that can be reloaded.
  * @return All units that are installed or invalid (and hence can be reloaded).
  */
 def possible_reload_units : List[Unitname] = possible_reload_mods ::: possible_reload_specs

}
