// Placeholder: the content of this derivation is not part of the tree; it derives no extras (see README).
package kiv.command

import kiv.java.Jktypedeclaration
import kiv.kivstate.Datas
import kiv.parser.scalaparser

trait SystemcmdsDatasAbsent {
  self: Datas =>
  def compute_parser_abbreviations_datas(xtra_tds: List[Jktypedeclaration]): Datas =
    self.setDataparserabbrevs(scalaparser.set_parser_abbreviations(Nil))
}
