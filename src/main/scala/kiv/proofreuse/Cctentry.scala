/*
 * Pairs a function from rule arguments to a position with a list of Btentry values.
 */
package kiv.proofreuse

import kiv.util._
import kiv.rule._

case class Cctentry(posfun : Ruleargs => Fmapos,
                    btentries : List[Btentry])
                             extends KivType {
def cctentryp = true
}
