/*
 * Counts a module's declarations and their printed length, for statistics.
 */
package kiv.util

import kiv.module._
import kiv.printer.prettyprint
import kiv.project.{Modulename, Unitname}
import kiv.util.morestringfuns._

/**
 * The self-type means this can only be mixed into a Module.
 */
trait StatisticModule {
  this: Module =>

  /**
   * Pretty-prints the implementation or specification declarations at indent 0 and counts the
   * lines. The last two fields are always 0.
   */
  def count_mods_rest_progs(n: String): (Unitname, Int, Int, Int, Int) = {

    val r_decls = (if (dlmodulep) implementation.impldecllist else implemspec.decllist) map (_.declprocdecl)
    val decls_len = number_of_lines (prettyprint.xpp(r_decls, 0))

    (new Modulename(n), r_decls.length, decls_len, 0, 0) }

}
