/*
 * Prints all pattern entries under a "patterns" header, one entry per line, using each entry's
 * pp_modspec.
 */
package kiv.command

import kiv.heuristic._
import kiv.printer.prettyprint._

trait PatternsModulespecific { self : Modulespecific =>
  
  def print_modspec =
    { val modli = self.modulespecificentries
      val ergli = modli.map(_.pp_modspec)  
      xformat("patterns ~%~%~{~A~^~%~}" ,ergli)
    }
}
