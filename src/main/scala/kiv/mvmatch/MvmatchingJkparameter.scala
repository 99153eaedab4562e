/*
 * Matches a Java parameter pattern against a concrete one. It passes the parameter type and
 * variable matchers to matchmv_map, which threads the match list through them.
 */
package kiv.mvmatch

import kiv.java.Jkparameter
import scala.collection.immutable.List

trait MvmatchingJkparameter {
  this : Jkparameter =>

  def matchmv(cobj: Jkparameter, matcher: List[Mvmatch]): List[Mvmatch] =
    mvmatching.matchmv_map(List(mvmatching.matchf_jkparamtype _,mvmatching.matchf_jkxov_of_jkparam _) , this, cobj, matcher)
}
