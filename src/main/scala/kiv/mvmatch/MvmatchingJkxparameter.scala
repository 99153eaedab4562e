/*
 * Matches a parameter against cobj field by field, in the order type, xjkxov, then class name, all
 * handed to matchmv_map with the current matcher list.
 */
package kiv.mvmatch

import kiv.java.{Jkxparameter, _}
import kiv.mvmatch.mvmatching.{matchf_jkclassname_of_jkxparam, matchf_jkxov_of_jkxparam, matchf_jkxparamtype, matchmv_map}

trait MvmatchingJkxparameter { self: Jkxparameter =>
  def matchmv(cobj: Jkxparameter, matcher: List[Mvmatch]) =
    matchmv_map(List(matchf_jkxparamtype _,
                           matchf_jkxov_of_jkxparam _,
                           matchf_jkclassname_of_jkxparam _),
                      self, cobj, matcher)
}
