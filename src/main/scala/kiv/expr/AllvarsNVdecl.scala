/*
 * Collects a declaration's variables: the declared variable is adjoined first, then its initial
 * term.
 */
package kiv.expr

import kiv.prog._
import kiv.util._

trait AllvarsNVdecl {self: NVdecl =>

  def allvrs(vars: List[Xov]): List[Xov] = { this match {
    case NVardecl(vari, t) => t.allvrs(primitive.adjoin(vari,vars))
    case NRvardecl(vari) =>  primitive.adjoin(vari,vars)
  }}

}
