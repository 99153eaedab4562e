package kiv.util

import kiv.printer.prettyprint
import kiv.project.Devunit

/** The figures of a unit of the development graph for the project statistic (StatisticDevgraphordummy) */
trait StatisticDevunit {
  this: Devunit =>

  /**
   * (name, data specification?, library unit?, lines of the printed specification, axioms,
   * operations, sorts), the last four of the symbols and axioms the specification adds.
   */
  def spec_statistic: (String, Boolean, Boolean, Int, Int, Int, Int) = {
    val spec = specspec.get
    (specname, spec.dataspecp, speclibp, morestringfuns.number_of_lines(prettyprint.xpp(spec)),
     spec.top_axioms.length, spec.top_specops.length, spec.top_signature.sortlist.length)
  }

  /** (name, lines of the printed module, lines of its procedure declarations, procedure declarations) */
  def mod_statistic: (String, Int, Int, Int) = {
    val module = modmodule.get
    val (_, ndecls, declines, _, _) = module.count_mods_rest_progs(modname)
    (modname, morestringfuns.number_of_lines(prettyprint.xpp(module)), declines, ndecls)
  }
}
