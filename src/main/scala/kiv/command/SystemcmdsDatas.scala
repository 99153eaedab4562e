/*
 * Supplies a data specification's parser abbreviations. It first tries to load them from the
 * module directory. It only recomputes them from the Java type declarations when that load does
 * not succeed.
 */
package kiv.command

import kiv.basic._
import kiv.expr._
import kiv.kivstate._
import kiv.fileio.loadfct
import kiv.parser._
import kiv.util._
import kiv.prog._
import kiv.proof._
import kiv.printer.prettyprint._

trait SystemcmdsDatas extends SystemcmdsDatasAbsent {
    self : Datas =>

     def compute_or_load_parser_abbreviations = {
       val xtra_tds = self.datajavatypedecls
       val dir = self.moduledirectory
       val pas = loadfct.load_and_set_parser_abbreviations_if_exist(dir)
       // pas._1 reports whether the load worked, and the abbreviation file must also exist; if
       // either check fails, the abbreviations are computed afresh.
       if (pas._1 && loadfct.have_parser_abbreviations(dir))
           self.setDataparserabbrevs(pas._2)
       else compute_parser_abbreviations_datas(xtra_tds)
}
    
}
