/*
 * Matches an actual parameter list against a pattern by passing matchmv_map the value, variable
 * and procedure parameter match functions.
 */
package kiv.mvmatch

import kiv.prog._
import kiv.mvmatch.mvmatching.{matchmv_map, matchf_avalueparams, matchf_avarparams, matchf_aprocparams}

trait MvmatchingApl {
  self: Apl =>
  def matchmv(cobj:Apl,matcher:List[Mvmatch]): List[Mvmatch] =
    matchmv_map(List(matchf_avalueparams _, matchf_avarparams _, matchf_aprocparams _),this,cobj,matcher)
}
