package kiv.mvmatch

import kiv.prog._
import kiv.mvmatch.mvmatching.{matchmv_map, matchf_fvalueparams, matchf_fvarparams, matchf_fprocparams}

trait MvmatchingFpl {
  self: Fpl =>
  /**
   * Matches a formal parameter list against a pattern by passing matchmv_map the value, variable
   * and procedure parameter match functions.
   */
  def matchmv(cobj:Fpl,matcher:List[Mvmatch]): List[Mvmatch] =
    matchmv_map(List(matchf_fvalueparams _, matchf_fvarparams _, matchf_fprocparams _),this,cobj,matcher)
}
