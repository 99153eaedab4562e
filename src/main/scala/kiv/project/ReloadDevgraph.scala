/*
 * Lists the units that can be reloaded, which are those whose status is installed or invalid. Each
 * list is sorted by name. If the graph has been modified, it gives an error first.
 */
package kiv.project

import kiv.util.basicfuns._
import kiv.util.listfct._
import kiv.util.primitive._

trait ReloadDevgraph { this: Devgraph =>
  /*******************
   * reload
   * *****************/

  def possible_reload_specs: List[Unitname] = {
    if (!devgraph_unmodifiedp) print_error_fail("The development graph is modified! Exit and restart.")
    // A fail from the function removes that specification, so created, proved or locked ones are
    // left out.
    val ex_specs = mapremove ( (dev_spec : Devunit) =>
      if (dev_spec.specstatus.unitinstalledp || dev_spec.specstatus.unitinvalidp) dev_spec.specname else fail, devspeclist)
    sort_strings(ex_specs) map ( (s : String) => Specname(s))
  }

  def possible_reload_mods: List[Unitname] = {
    if (!devgraph_unmodifiedp) print_error_fail("The development graph is modified! Exit and restart.")
    val ex_mods = mapremove( (dev_mod : Devunit) =>
      if (dev_mod.modstatus.unitinstalledp || dev_mod.modstatus.unitinvalidp) dev_mod.modname else fail, devmodlist)
    sort_strings(ex_mods) map Modulename
  }

  def possible_reload_units: List[Unitname] =
    // Modules come before specifications, the reverse of the proved-state list.
    possible_reload_mods ::: possible_reload_specs

}
