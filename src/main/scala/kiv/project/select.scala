/*
 * Sorts unit names into three groups, placing other names first, then modules, then specs, each
 * group sorted by name through listfct.sort_strings. A name that satisfies none of the three kind
 * tests is dropped.
 */
package kiv.project

import kiv.util.listfct

//other auxiliary functions for selecting objects
object select {
  def sort_units(unit_names:List[Unitname]):List[Unitname] = {
    val mods = unit_names.filter(_.modulenamep)
    val specs = unit_names.filter(_.specnamep)
    val others = unit_names.filter(_.anamep)
    val so_mods = listfct.sort_strings(mods.map(_.theuname)).map(Modulename(_))
    val so_specs = listfct.sort_strings(specs.map(_.theuname)).map(Specname(_))
    val so_others = listfct.sort_strings(others.map(_.theuname)).map(Aname(_))
    so_others:::so_mods:::so_specs
  }
}
