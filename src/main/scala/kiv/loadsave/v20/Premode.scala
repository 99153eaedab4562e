/*
 * Carries three parameter-type lists and rebuilds the parser's Premode from them.
 */
package kiv.loadsave.v20

import kiv.parser.Pretype
import kiv.util.KivType

case class Premode(
    svalueparams: List[Pretype]
  , svarparams: List[Pretype]
  , sprocparams: List[kiv.parser.Premode]
  ) extends KivType {
  /**
   * Arguments keep declaration order: value params, var params, then procedure params.
   */
  def convert = new kiv.parser.Premode(svalueparams, svarparams, sprocparams)
}
