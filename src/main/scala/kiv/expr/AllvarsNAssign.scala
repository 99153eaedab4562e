/*
 * Collects an assignment's variables: the assigned variable is adjoined first, then the term's
 * variables.
 */
package kiv.expr

import kiv.prog._
import kiv.util._

trait AllvarsNAssign {self: NAssign =>

  def allvrs(vars: List[Xov]): List[Xov] = { this match {
    case NAsg(v,t) => t.allvrs(primitive.adjoin(v,vars))
    case NRasg(v) => primitive.adjoin(v,vars)
    case NCasg(v,chooseterm) => chooseterm.allvrs(primitive.adjoin(v,vars))
  }}

}
